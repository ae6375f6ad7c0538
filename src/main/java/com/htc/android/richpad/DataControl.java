/*
 * Lets the note page drive a text or paint editor through one set of calls: it reads and writes
 * the note's title, background index, font and mode, steps undo and redo, and inserts symbols.
 */
package com.htc.android.richpad;

import android.graphics.Bitmap;

/**
 * What the note page asks of an editor, text or paint: the note it edits and its settings.
 * Mode 1 is view, 2 is edit.
 */
public interface DataControl {
    RichpadBaseInfo getBaseInfo();

    void setBaseInfo(RichpadBaseInfo baseInfo);

    String getTitle();

    void setTitle(String title);

    /**
     * The value is a background index, which the page passes to BgManager.getBigbg.
     */
    long getBackgroundExt();

    void setBackgroundExt(long background);

    int getFont();

    void setFont(int font);

    int getFontSize();

    void setFontSize(int size);

    int getFontColor();

    void setFontColor(int fontColor);

    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();

    void addSymbol(Bitmap bitmap, String symbol);

    boolean addSymbol(int symbolId, String symbol);

    int getMode();

    void setMode(int mode);
}
