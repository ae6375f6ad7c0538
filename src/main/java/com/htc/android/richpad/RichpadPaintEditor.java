/*
 * Binds a note's data to the paint view: setBaseInfo loads the drawing file and applies the pen
 * and text settings, the setters keep each change in the note as well as the view, and getBaseInfo
 * writes the drawing back to a file and returns the same note object, updated.
 */
package com.htc.android.richpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.huawei.totem.paintlib.PaintFile;
import com.huawei.totem.paintlib.PaintView;

/**
 * The paint note editor: a PaintView whose drawing is the file that the note's content names.
 */
public class RichpadPaintEditor extends PaintView implements DataControl {
    /**
     * An empty note until setBaseInfo, so the getters work before one is set.
     */
    private RichpadBaseInfo mBaseInfo = new RichpadBaseInfo();

    public RichpadPaintEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBaseInfo(RichpadBaseInfo baseInfo) {
        mBaseInfo = baseInfo;
        // A drawing kept across recreation is in the temp file; a new note has none.
        String name = baseInfo.mFileNameType == RichpadBaseInfo.FILE_NAME_BY_TEMP
                ? RichpadBaseInfo.FILE_NAME_TEMP : baseInfo.mContent;
        setPaintFile(name == null ? null : PaintFile.loadFromFile(getContext(), name));
        // Pen values go straight to the view; the font setters below both store and apply each
        // value.
        setPenColor(baseInfo.mPenColor);
        setPenSize(baseInfo.mPenWidth);
        setFont(baseInfo.mFont);
        setFontSize(baseInfo.mFontSize);
        setFontColor(baseInfo.mFontColor);
    }

    /**
     * Saves the drawing under the note's file name, a new one for a new drawing, or in the temp
     * file while the note is kept across recreation (FILE_NAME_BY_TEMP).
     */
    @Override
    public RichpadBaseInfo getBaseInfo() {
        boolean temp = mBaseInfo.mFileNameType == RichpadBaseInfo.FILE_NAME_BY_TEMP;
        String name = temp ? RichpadBaseInfo.FILE_NAME_TEMP : mBaseInfo.mContent;
        if (name == null || name.length() == 0) {
            // A drawing with no file name yet gets a fresh one here, which becomes the note's
            // content unless this is a temp save.
            name = RichpadBaseInfo.createFileName();
        }
        PaintFile.saveToFile(getContext(), name, getPaintFile());
        // A temp save leaves mContent alone, so the note still names its own file.
        if (!temp) {
            mBaseInfo.mContent = name;
        }
        // The thumbnail and pen settings are copied in so the page can store them.
        mBaseInfo.mThumbnail = getThumbnail();
        mBaseInfo.mPenColor = getPenColor();
        mBaseInfo.mPenWidth = getPenSize();
        return mBaseInfo;
    }

    @Override
    public String getTitle() {
        return mBaseInfo.mTitle;
    }

    @Override
    public void setTitle(String title) {
        mBaseInfo.mTitle = title;
    }

    @Override
    public long getBackgroundExt() {
        return mBaseInfo.mBackground;
    }

    @Override
    public void setBackgroundExt(long background) {
        mBaseInfo.mBackground = background;
    }

    @Override
    public int getFont() {
        return mBaseInfo.mFont;
    }

    @Override
    public void setFont(int font) {
        mBaseInfo.mFont = font;
        // Passes the font on to the paint view for text added to the drawing.
        setTextFont(font);
    }

    @Override
    public int getFontSize() {
        return mBaseInfo.mFontSize;
    }

    @Override
    public void setFontSize(int size) {
        mBaseInfo.mFontSize = size;
        setTextSize(size);
    }

    @Override
    public int getFontColor() {
        return mBaseInfo.mFontColor;
    }

    @Override
    public void setFontColor(int fontColor) {
        mBaseInfo.mFontColor = fontColor;
        setTextColor(fontColor);
    }

    @Override
    public void addSymbol(Bitmap bitmap, String symbol) {
        addSymbol(bitmap);
    }

    @Override
    public boolean addSymbol(int symbolId, String symbol) {
        addSymbol(symbolId);
        // Always reports success.
        return true;
    }
}
