/*
 * Wraps another PaintObject and draws selection decoration around it, chosen by flag bits: a
 * dashed rectangle whose dashes crawl between redraws, and a move icon hung below the box. Other
 * calls pass through to the wrapped object. Both draw and measureBound start from the wrapped
 * object's bound, padded by INSET on every side.
 */
package com.huawei.totem.paintlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

public class DecoratedPaintObject extends PaintObject {
    private static final int INSET = 6;
    
    public static final String TAG ="DecoratedPaintObject";
    public static final int FLAG_MOVE = 0x01;
    public static final int FLAG_RESIZE = 0x02;
    public static final int FLAG_SCALE = 0x04;
    public static final int FLAG_ROTATE = 0x08;
    public static final int FLAG_RECT = 0x10;
    
    private PaintObject mObject = null;
    private int mFlag = 0;
    
    private static final long PHASE_INTERVAL = 40;
    private Bitmap mBmpMove = null;
    private int mPhase = 0;
    private long mPhasePreTime = 0;
    
    /**
     * Of the flag bits, only FLAG_MOVE and FLAG_RECT are read in this class. A null object is
     * rejected with IllegalStateException.
     */
    public DecoratedPaintObject(PaintObject obj, int flag) {
        mFlag = flag;
        mObject = obj;
        if (obj == null) {
            throw new IllegalStateException(
                    "DecoratedPaintObject must construct with PaintObject instance");
        }
        // The icon is fetched only for FLAG_MOVE. Without it, draw skips the icon and measureBound
        // reserves a fixed 15 pixels instead.
        if ((flag&FLAG_MOVE)>0) {
            mBmpMove = ResourcePool.getInstance().getMoveIcon();
        }
    }
    
    /**
     * Records the id on the wrapped object, then decodes that resource into its bitmap so
     * measureBound, which needs mBitmap for symbols, can size it.
     */
    @Override
    public void setBitmap(int resId) {
        mObject.setBitmap(resId);
        mObject.mBitmap = 
            ResourcePool.getInstance().decodeBitmap(resId);
    }
    
    /**
     * Returns the unwrapped object. The check reads this wrapper's own inherited action and type
     * fields. When they mark a symbol not stored as a bitmap, the wrapped object's bitmap is
     * recycled and cleared first.
     */
    @Override
    public PaintObject getObject() {
        if (mAction == PaintAction.ACTION_SYMBOL && mType != RES_TYPE_BMP) {
            mObject.mBitmap.recycle();
            mObject.mBitmap = null;
        }
        
        return mObject.getObject();
    }
    
    @Override
    public void draw(Canvas canvas, Paint paint) {
        Paint pt = ResourcePool.getInstance().getDecPaint();
        RectF r = mObject.measureBound();
        if (r != null) {
            r.inset(-INSET, -INSET);
        }
        // The rectangle is drawn twice on one path, solid white and then dashed black, so the dash
        // gaps show white.
        if (r != null && (mFlag&FLAG_RECT)>0) {
            Path path = new Path();
            path.addRect(r, Path.Direction.CW);
            
            pt.setColor(Color.WHITE);
            pt.setPathEffect(null);
            canvas.drawPath(path, pt);
            
            long curTime = System.currentTimeMillis();
            // Advances the phase by one step at most once per PHASE_INTERVAL milliseconds, so
            // successive redraws shift the dashes and the outline appears to move.
            if (curTime - mPhasePreTime > PHASE_INTERVAL) {
                mPhase++;
                mPhasePreTime = curTime;
            }
            PathEffect pe = new DashPathEffect(new float[]{5, 6, 5, 6}, mPhase);
            
            pt.setColor(0xFF000000);
            pt.setPathEffect(pe);
            canvas.drawPath(path, pt);
        }
        
        if (r != null && (mFlag&FLAG_MOVE) > 0 && mBmpMove != null) {
            Matrix m = new Matrix();
            // Puts the icon's top-left at the box's bottom-left corner, so it hangs below the
            // padded bound.
            m.setTranslate(r.left, r.bottom);
            canvas.drawBitmap(mBmpMove, m, pt);
        }
        
        mObject.draw(canvas, paint);
        
    }

    /**
     * This and the following overrides forward to the wrapped object, so stroke, points, path,
     * position and content all live there.
     */
    @Override
    public void setStroke(PaintStroke stroke) {
        mObject.setStroke(stroke);
    }

    @Override
    public PaintStroke getStroke() {
        return mObject.getStroke();
    }

    @Override
    public void record(float x, float y) {
        mObject.record(x, y);
    }

    @Override
    public void setPath(Path path) {
        mObject.setPath(path);
    }

    @Override
    public Path getPath() {
        return mObject.getPath();
    }
    
    @Override
    public void move(float x, float y) {
        mObject.move(x, y);
    }
    
    @Override
    public void setBitmap(Bitmap bitmap) {
        mObject.setBitmap(bitmap);
    }
    
    @Override
    public void setString(String text) {
        mObject.setString(text);
    }
    
    @Override
    public String getString() {
        return mObject.getString();
    }
    
    /**
     * Unlike the box drawn in draw, this bound also covers the move icon hanging below it.
     */
    @Override
    public RectF measureBound() {
        // Example: a 100x50 bound grows to 112x62, then gains the icon height below it, or 15 with
        // no icon. If the icon is wider than the box, the right edge moves out to fit it. A null
        // bound, nothing measurable, stays null, as in draw.
        RectF r = mObject.measureBound();
        if (r == null) {
            return null;
        }
        r.inset(-INSET, -INSET);
        if (mBmpMove == null) {
            r.bottom += 15;
        } else {
            r.bottom += mBmpMove.getHeight();
        }
        float extra = (mBmpMove == null ? 0 : mBmpMove.getWidth()) - r.width();
        if (extra > 0) {
            r.right += extra;
        }
        return r;
    }
    

}
