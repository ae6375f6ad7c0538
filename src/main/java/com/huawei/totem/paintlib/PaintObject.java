/*
 * Models one drawn item, chosen by mAction: a freehand pen or eraser stroke, a bitmap symbol, or a
 * text string. Strokes are kept as x,y pairs in mRecords, with ptRecord the next free slot and
 * ctRecord the capacity. They become a smoothed Path either live through record and recordEnd or,
 * for a loaded object, through build. Symbols and text use the first pair as their position, draw
 * renders by action, and measureBound gives the area covered.
 */
package com.huawei.totem.paintlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class PaintObject {
    public static final String TAG = "PaintObject";

    public static final int RES_TYPE_ID = 1;
    public static final int RES_TYPE_URI = 2;
    public static final int RES_TYPE_BMP = 3;

    /**
     * Used only by build: a loaded point closer than this to the previous one in both axes adds no
     * curve.
     */
    public static final float TOUCH_TOLERANCE = 2;

    public static final int STEP = 100;
    
    public float[] mRecords = null;
    public int ptRecord  = 0;
    /**
     * Starts at 10 to match the ten-float buffer that init creates for strokes.
     */
    public int ctRecord = 10;
    
    public int mAction = PaintAction.ACTION_PEN;
    public PaintStroke mStroke = null;
    public Path mPath = null;

    public int mType = RES_TYPE_BMP;
    public int mResID = 0;
    public Bitmap mBitmap = null;
    public String mText = null;
    
    private float mX = 0;
    private float mY = 0;
    
    public PaintObject() {
        mAction = PaintAction.ACTION_PEN;
    }

    public PaintObject(int action) {
        mAction = action;
        init();
    }

    public PaintObject(PaintStroke stroke, int action) {
        mStroke = new PaintStroke(stroke);
        mAction = action;
        init();
    }
    
    /**
     * Rebuilds a loaded object. Records and stroke are taken as given, and build then recreates
     * the path, bitmap or text from them.
     */
    public PaintObject(PaintFile.PurePaintObject penob) {
        mAction = penob.action;
        ctRecord = penob.ctRecord;
        mRecords = penob.records;
        mStroke = penob.stroke;
        ptRecord = penob.ptRecord;
        mType = penob.type;
        mResID = penob.id;
        build(penob);
    }

    public void destroy() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
    
    public void setStroke(PaintStroke stroke) {
        mStroke = stroke;
    }

    public PaintStroke getStroke() {
        return mStroke;
    }

    /**
     * Strokes get an empty path and room for five points. Symbols and text get one position pair
     * at the origin.
     */
    private void init() {
        if (mAction == PaintAction.ACTION_PEN || 
                mAction == PaintAction.ACTION_ERASE) {
            mPath = new Path();
            mRecords = new float[10];
        } else if (mAction == PaintAction.ACTION_SYMBOL) {
            mRecords = new float[] {0,0};
        } else if (mAction == PaintAction.ACTION_TEXT) {
            mRecords = new float[] {0,0};
        }
    }
    
    private void build(PaintFile.PurePaintObject penob) {
        if (mAction == PaintAction.ACTION_PEN || 
                mAction == PaintAction.ACTION_ERASE) {
            mPath = new Path();
            float prex = 0, prey = 0;
            // Each point after the first adds a quadratic curve with the previous point as control
            // and the midpoint as end: (0,0) then (10,0) gives moveTo(0,0) and quadTo(0,0,5,0).
            // Skipped points still become the previous point.
            for (int i = 0; i < ptRecord; i+=2) {
                float x = mRecords[i];
                float y = mRecords[i+1];
                if (i == 0) {
                    mPath.reset();
                    mPath.moveTo(x, y);
                } else {
                    float dx = Math.abs(x - prex);
                    float dy = Math.abs(y - prey);
                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        mPath.quadTo(prex, prey, (x + prex)/2, (y + prey)/2);
                    }
                }
                prex = x;
                prey = y;
            }
            // Like recordEnd, this finishes with a 0.1 step past the last point.
            mPath.lineTo(prex + 0.1f, prey + 0.1f);
        } else if (mAction == PaintAction.ACTION_SYMBOL){
            // Other resource types load nothing here; draw decodes resource-id symbols when
            // needed.
            if (mType == RES_TYPE_BMP) {
                mBitmap = PaintUtils.byteToBitmap(penob.data);
            }
        } else if (mAction == PaintAction.ACTION_TEXT){
            if (penob.data != null) {
                mText = new String(penob.data);
            }
        }
    }
    
    /**
     * Copies the ctRecord used floats into an array STEP longer, so capacity goes 10, 110, 210.
     */
    private void enlargeRecord() {
        float[] col = new float[ctRecord + STEP];
        for (int i = 0; i < ctRecord; i++) {
            col[i] = mRecords[i];
        }
        mRecords = col;
        ctRecord += STEP;
    }

    public void record(float x, float y) {
        // Points are written in pairs from an even start, so with an even capacity this check
        // grows the array exactly when it is full, for example before the sixth point of a
        // ten-float buffer.
        if (ptRecord >= ctRecord) {
            enlargeRecord();
        }
        // Needs mPath, which init creates only for pen and eraser actions.
        if (ptRecord == 0) {
            mPath.reset();
            mPath.moveTo(x, y);
        } else {
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
        }
        mX = x;
        mY = y;
        mRecords[ptRecord] = x;
        mRecords[ptRecord + 1] = y;
        ptRecord += 2;
    }
    
    public void recordEnd() {
        mPath.lineTo(mX + 0.1f, mY + 0.1f);
    }

    public void setPath(Path path) {
        mPath = path;
    }

    public Path getPath() {
        return mPath;
    }

    /**
     * Shifts only the first pair, the position that draw and measureBound use for symbols and
     * text.
     */
    public void move(float x, float y) {
        mRecords[0] += x;
        mRecords[1] += y;
    }
    
    public void resize(float sx, float sy) {}
    
    public void setBitmap(Bitmap bitmap) {
        mType = RES_TYPE_BMP;
        mBitmap = bitmap;
    }
    
    /**
     * Stores only the id; no bitmap is decoded here.
     */
    public void setBitmap(int resId) {
        mType = RES_TYPE_ID;
        mResID = resId;
    }
    
    public void setString(String text) {
        mText = text;
    }

    public String getString() {
        return mText;
    }
    
    public void draw(Canvas canvas, Paint paint) {
        Paint pt = ResourcePool.getInstance().getObjectPaint();
        // Clears any mode left on the caller's paint, so an earlier eraser's CLEAR doesn't carry
        // into this draw.
        paint.setXfermode(null);
        switch (mAction) {
        case PaintAction.ACTION_PEN:
            mStroke.apply(paint);
            canvas.drawPath(mPath, paint);
            break;
        case PaintAction.ACTION_ERASE:
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR));
            mStroke.apply(paint);
            canvas.drawPath(mPath, paint);
            break;
        case PaintAction.ACTION_SYMBOL:
            if (mType == RES_TYPE_BMP) {
                if (mBitmap != null) {
                    canvas.drawBitmap(mBitmap, mRecords[0], 
                            mRecords[1], pt);
                }
            } else if (mType == RES_TYPE_ID) {
                if (mBitmap != null) {
                    canvas.drawBitmap(mBitmap, mRecords[0], 
                            mRecords[1], pt);
                } else {
                    // Without a cached bitmap, the resource is decoded on every draw and recycled
                    // right after drawing.
                    Bitmap bmp = ResourcePool.getInstance()
                            .decodeBitmap(mResID);
                    if (bmp != null) {
                        canvas.drawBitmap(bmp, mRecords[0], 
                                mRecords[1], pt);
                        bmp.recycle();
                    }
                }
            }
            break;
        case PaintAction.ACTION_TEXT:
            // Text uses the shared object paint with the stroke applied, not the caller's paint.
            // The position pair is the baseline start.
            mStroke.apply(pt);
            if (mText != null) {
                canvas.drawText(mText, mRecords[0], 
                        mRecords[1], pt);
            }
            break;
        default:
            break;
        }
    }
    
    public RectF measureBound() {
        RectF rf = null;
        Paint pt = 
            ResourcePool.getInstance().getObjectPaint();
        
        switch (mAction) {
        case PaintAction.ACTION_PEN:
        case PaintAction.ACTION_ERASE:
            // Covers only the last three points at most, outset by the stroke size. With ptRecord
            // 10, it unions the pairs at 8, 6 and 4.
            if (ptRecord > 0) {
                rf = new RectF(mRecords[ptRecord - 2],
                        mRecords[ptRecord - 1],
                        mRecords[ptRecord - 2], 
                        mRecords[ptRecord - 1]);
                if (ptRecord > 2)
                    rf.union(mRecords[ptRecord - 4],
                            mRecords[ptRecord - 3]);
                if (ptRecord > 4)
                    rf.union(mRecords[ptRecord - 6],
                            mRecords[ptRecord - 5]);
                rf.inset(-mStroke.mSize, -mStroke.mSize);
            }
            break;
        case PaintAction.ACTION_SYMBOL:
            if (mStroke != null) {
                mStroke.apply(pt);
            }
            // Null while no bitmap is held, as for a resource-id symbol that was never decoded.
            if (mBitmap != null) {
                rf = new RectF(0,0,mBitmap.getWidth(), mBitmap.getHeight());
                rf.offset(mRecords[0], mRecords[1]);
            }
            break;
        case PaintAction.ACTION_TEXT:
            // The stroke is applied first so the measured text size matches what draw renders.
            if (mStroke != null) {
                mStroke.apply(pt);
            }
            if (mText != null) {
                Rect rect = new Rect();
                pt.getTextBounds(mText, 0, mText.length(), rect);
                rf = new RectF(rect);
                rf.offset(mRecords[0], mRecords[1]);
            }
            break;
        default:
            break;
        }

        return rf;
    }
    
    /**
     * Returns itself; DecoratedPaintObject overrides this to hand back the object it wraps.
     */
    public PaintObject getObject() {
        return this;
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
