/*
 * Holds canvas-wide settings, written and read as the header of a paint file. Most fields start at
 * a DEFAULT_ constant or a PaintAction code.
 */
package com.huawei.totem.paintlib;

import android.content.Context;

import java.io.Serializable;

public class PaintInfo implements Serializable {
    private static final long serialVersionUID = -3879356327248758729L;
    public static final int DEFAULT_WIDTH = 320;
    public static final int DEFAULT_HEIGHT = 480;
    public static final int DEFAULT_VIEW_BACKGROUND = 0xFFFFFFFF;
    public static final int DEFAULT_STROKE_COLOR = 0xFFFF0000;
    public static final int DEFAULT_STROKE_WIDTH = 6;
    public static final int DEFAULT_TEXT_COLOR = 0xFF000000;
    public static final int DEFAULT_TEXT_SIZE = 26;
    public static final int DEFAULT_TEXT_FONT = 0;
    public static final int DEFAULT_BACKGROUND = 0xFFFFFFFF;
    
    public int mIndex  = -1;
    public int mCount = 0;
    
    public int mWidth = DEFAULT_WIDTH;
    public int mHeight = DEFAULT_HEIGHT;
    public int mBackground = DEFAULT_BACKGROUND;
    public int mAction = PaintAction.ACTION_PEN; 
    public int mPenColor = DEFAULT_STROKE_COLOR;
    public int mPenSize = DEFAULT_STROKE_WIDTH;
    public int mMode = PaintAction.MODE_EDIT;
    
    public int mTextColor = DEFAULT_TEXT_COLOR;
    public int mTextSize = DEFAULT_TEXT_SIZE;
    public int mTextFont = DEFAULT_TEXT_FONT;
    
    public int mFilter = 0;
    
    /**
     * Converts w from density-independent units to pixels, rounding to nearest, and never returns
     * less than DEFAULT_STROKE_WIDTH. At density 1.5, w 10 gives 15, while w 3 gives 5 and is
     * raised to 6.
     */
    public static int scaleWidth(Context context, int w) {
        float scale = context.getResources().getDisplayMetrics().density;
        w = (int)(w * scale + 0.5);
        if (w < DEFAULT_STROKE_WIDTH) {
            w = DEFAULT_STROKE_WIDTH;
        }
        return w;
    }
    
}
