/*
 * Keeps a process-wide singleton of lazily built Paint objects and decoded bitmaps shared by the
 * drawing classes. createInstance or createInstanceEx must run before getInstance, which throws
 * otherwise; PaintView's init does this. Each Paint getter builds its object on first call and
 * returns that instance afterwards, so a change made to a returned Paint reaches every other user.
 * Bitmap decoding catches any Throwable, including out-of-memory errors, and returns null instead.
 */
package com.huawei.totem.paintlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.Log;

public class ResourcePool {
    public static final String TAG = "ResourcePool";
    /**
     * Set by the first create call and never cleared, so contexts passed to later calls are
     * ignored.
     */
    private static ResourcePool sPool = null;
    private Context mContext = null;

    private int mMoveId = 0;
    private Bitmap mMoveIcon = null;

    private Paint mLinePaint = null;
    private Paint mDashPaint = null;
    private Paint mBitmapPaint = null;
    private Paint mDecPaint = null;
    private Paint mObjectPaint = null;
    private Paint mServerPaint = null;
    
    private ResourcePool(Context context) {
        mContext = context;
    }

    /**
     * Prefers the application context so the static field outlives no Activity; falls back to the
     * given context if that lookup throws or returns null.
     */
    public static ResourcePool createInstance(Context context) {
        if (sPool == null) {
        	Context useContext = null;
        	try{
        		useContext = context.getApplicationContext();
        	}catch(Exception e){
        		useContext = null;
        	}
            if(useContext==null){
            	useContext = context;
            }
            sPool = new ResourcePool(useContext);
        }
        return sPool;
    }

    /**
     * Stores the given context as is, so a singleton made here keeps that context for the life of
     * the process.
     */
    public static ResourcePool createInstanceEx(Context context) {
        if (sPool == null) {
            sPool = new ResourcePool(context);
        }
        return sPool;
    }

    public static ResourcePool getInstance() {
        if (sPool == null) {
            throw new RuntimeException("must call createInstance first!");
        }
        return sPool;
    }

    /**
     * Only the id is stored; once an icon has been decoded, getMoveIcon keeps returning that
     * bitmap.
     */
    public void setMoveIcon(int resId){
        Log.i(TAG, "setMoveIcon ="+ resId);
    	mMoveId = resId;
    }
    
    public Bitmap getMoveIcon() {
        try {
            // Decodes once on first use; id 0 means no icon and yields null.
            if (mMoveIcon == null && mMoveId != 0) {
                mMoveIcon = BitmapFactory.decodeResource(mContext.getResources(), mMoveId);
            }
        } catch (Throwable e) {
            Log.e(TAG, "getMoveIcon:" + e.getMessage());
        }
        return mMoveIcon;
    }

    public Paint getLinePaint() {
        if (mLinePaint == null) {
            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(2);
            mLinePaint.setColor(0x80000040);
        }
        return mLinePaint;
    }

    public Paint getDashPaint() {
        if (mDashPaint == null) {
            mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            mDashPaint.setStyle(Paint.Style.STROKE);
            // Width 0 draws a one-pixel hairline whatever the canvas scale.
            mDashPaint.setStrokeWidth(0);
            mDashPaint.setColor(Color.BLACK);
            // Dashes of 4 on and 4 off, started 1 unit into the pattern.
            PathEffect effect = new DashPathEffect(new float[] { 4, 4, 4, 4 }, 1);
            mDashPaint.setPathEffect(effect);
        }
        return mDashPaint;
    }

    public Paint getBitmapPaint() {
        if (mBitmapPaint == null) {
            mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        }
        return mBitmapPaint;
    }

    public Paint getDecPaint() {
        if (mDecPaint == null) {
            mDecPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            mDecPaint.setAlpha(255);
            mDecPaint.setStyle(Paint.Style.STROKE);
            mDecPaint.setStrokeWidth(0);
            mDecPaint.setColor(Color.BLACK);
        }
        return mDecPaint;
    }

    public Paint getObjectPaint() {
        if (mObjectPaint == null) {
            mObjectPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        }
        return mObjectPaint;
    }

    public Paint getServerPaint() {
        if (mServerPaint == null) {
            mServerPaint = new Paint();
            mServerPaint.setAntiAlias(true);
            mServerPaint.setDither(true);
            mServerPaint.setStyle(Paint.Style.STROKE);
            mServerPaint.setStrokeJoin(Paint.Join.ROUND);
            mServerPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        return mServerPaint;
    }
    
    /**
     * Not cached: each call decodes a new bitmap, and any failure returns null.
     */
    public Bitmap decodeBitmap(int id){
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(mContext.getResources(), id);
        } catch (Throwable e) {
            Log.e(TAG, "decodeBitmap:" + e.getMessage());
        }
        return bmp;
    }

}
