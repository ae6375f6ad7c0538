/*
 * Holds the int codes for drawing actions kept in PaintObject.mAction and PaintInfo.mAction, and
 * the view and edit mode codes kept in PaintInfo.mMode.
 */
package com.huawei.totem.paintlib;

import java.io.Serializable;

public class PaintAction implements Serializable {
    private static final long serialVersionUID = 6466329782447150067L;
    public static final int ACTION_BEGIN  = 0;
    public static final int ACTION_MOVE   = 1;
    public static final int ACTION_PEN    = 2;
    public static final int ACTION_ERASE  = 3;
    public static final int ACTION_SYMBOL = 4;
    public static final int ACTION_TEXT   = 5;
    public static final int ACTION_END    = 6;
    
    public static final int MODE_VIEW = 1;
    public static final int MODE_EDIT = 2;
    
    public PaintAction() {}
    
}
