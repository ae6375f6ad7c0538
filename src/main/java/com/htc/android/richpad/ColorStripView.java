/*
 * Draws a single horizontal bar across the view, centred vertically, whose thickness is the pen
 * width; each setter stores its value and calls invalidate so the next onDraw shows it.
 */
package com.htc.android.richpad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One horizontal strip of the pen width in the strip colour, inside the padding, outlined in the
 * border colour when one is set: a row of the font and pen dialogs.
 */
public class ColorStripView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStripColor;
    private int mPenWidth = 1;
    /**
     * Null means no outline; nothing here sets it back to null.
     */
    private Integer mBorderColor = null;

    public ColorStripView(Context context) {
        super(context);
    }

    public void setStripColor(int color) {
        mStripColor = color;
        invalidate();
    }

    public void setPenWidth(int width) {
        mPenWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Centres the bar: with a height of 20 and a pen width of 4, top is 8 and the bar spans 8
        // to 12.
        float top = (getHeight() - mPenWidth) / 2f;
        // The shared paint may still be in stroke style from the border pass of the previous draw,
        // so the fill style is set every time.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mStripColor);
        canvas.drawRect(left, top, right, top + mPenWidth, mPaint);
        if (mBorderColor != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1);
            mPaint.setColor(mBorderColor);
            canvas.drawRect(left, top, right, top + mPenWidth, mPaint);
        }
    }
}
