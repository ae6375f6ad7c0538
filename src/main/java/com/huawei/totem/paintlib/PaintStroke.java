/*
 * Holds the settings of one stroke (action, colour, mask filter, size and font style) as a
 * serializable value and writes them into an Android Paint through apply. The size serves as the
 * stroke width for pen and erase and as the text size for text.
 */
package com.huawei.totem.paintlib;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.Serializable;

/**
 * 画笔信息类
 */
public class PaintStroke implements Serializable {
    /**
     * Fixed serial version, so serialized strokes stay readable while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = -1167899307196852645L;
    public static final String TAG = "PaintStroke";

    // 画线抗锯齿模式
    public static final int FILTER_NONE = 0;
    public static final int FILTER_EMBOSS = 1;
    public static final int FILTER_BLUR = 2;

    public int mAction = PaintAction.ACTION_PEN;

    public int mColor = Color.WHITE;
    public int mFilter = FILTER_NONE;
    public int mSize = 4;
    /**
     * Passed as the style argument of Typeface.create, so it takes Typeface style values such as
     * NORMAL or BOLD.
     */
    public int mFont = 0;

    public PaintStroke() {

    }

    public PaintStroke(int action, int color, int filter, int size, int font) {
        mAction = action;
        mFilter = filter;
        mColor = color;
        mSize = size;
        mFont = font;
    }

    /**
     * Field-by-field copy; the static copy method gives the same result.
     */
    public PaintStroke(PaintStroke stroke) {
        mAction = stroke.mAction;
        mColor = stroke.mColor;
        mFilter = stroke.mFilter;
        mSize = stroke.mSize;
        mFont = stroke.mFont;
    }

    public static PaintStroke copy(PaintStroke stroke) {
        return new PaintStroke(stroke.mAction, stroke.mColor, stroke.mFilter, stroke.mSize, stroke.mFont);
    }

    /** 配置画笔 */
    public void apply(Paint paint) {
        // The paint is changed in place and keeps any earlier settings a branch does not reset.
        // Erase leaves the transfer mode as it was, and text leaves stroke width and mask filter.
        // Actions other than pen, erase and text leave the paint unchanged.
        switch (mAction) {
        case PaintAction.ACTION_PEN:
            paint.setXfermode(null);

            paint.setColor(mColor);
            paint.setStrokeWidth(mSize);

            switch (mFilter) {
            case FILTER_NONE:
                paint.setMaskFilter(null);
                break;

            case FILTER_EMBOSS:
                // A new mask filter object is built on every apply call with the pen action.
                paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1f, 1f, 1f }, 0.4f, 6, 3.5f));
                break;

            case FILTER_BLUR:
                paint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
                break;
            }
            break;
        case PaintAction.ACTION_ERASE:
            paint.setMaskFilter(null);
            paint.setColor(mColor);
            paint.setStrokeWidth(mSize);

            break;

        case PaintAction.ACTION_TEXT:
            paint.setColor(mColor);
            paint.setTextSize(mSize);
            // The family is always serif; only the style comes from mFont.
            paint.setTypeface(Typeface.create(Typeface.SERIF, mFont));
            break;
        }
    }
}
