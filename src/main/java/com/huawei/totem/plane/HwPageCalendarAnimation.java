/*
 * Draws a page fold in two phases. For the first part of progress the bottom-right corner follows
 * a control path and folds as in HwPageTurnAnimation. In the last mInflexionPercent share the page
 * image is clipped away, and a flat band is drawn between the inflexion line and the control
 * point's height. applyTransformation rescales progress and records the phase in mReachInflexion
 * and mPercent. It then calls calculateControlPointPos, calculateCutPath and calculateCurlPath in
 * that order, because each one reads the fields the previous one wrote. When mRingBitmap is set,
 * it is painted over the page, and painted again last during the second phase.
 */
package com.huawei.totem.plane;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.Log;

public class HwPageCalendarAnimation extends HwPageTurnAnimation {
    public static final int ANIMATION_ID = 2;
    
    private static final boolean DBG = false;
    
    /**
     * True while progress lies in the final inflexion share; it switches the control point, cut
     * path and curl path to their second-phase shapes.
     */
    protected boolean mReachInflexion;
    /**
     * Optional overlay drawn at the page's top-left corner; when it is null, the overlay is
     * skipped.
     */
    protected Bitmap mRingBitmap;
    
    /**
     * The second-phase cut points sit on this line, which is 3 pixels above the page top.
     */
    private float mInflexionX;
    private float mInflexionY;
    /**
     * With 0.2, raw progress from 0.8 to 1 runs the second phase.
     */
    private float mInflexionPercent;
    /**
     * Holds progress after reversal and clamping; in the first phase it is also rescaled.
     * calculateControlPointPos derives the second-phase fraction from it instead of from its
     * argument.
     */
    private float mPercent;
    
    public HwPageCalendarAnimation() {
    }
    public HwPageCalendarAnimation(Rect pageRect) {
        setPageInfo(pageRect.left, pageRect.top, pageRect.width(), pageRect.height());
        
        Path path = new Path();
        // Starting one pixel inside the corner makes the first fold slope (bottom - (bottom-1)) /
        // (right - (right-1)) = 1 rather than 0/0.
        path.moveTo(pageRect.right - 1, pageRect.bottom - 1);
        path.cubicTo(pageRect.right - 20, pageRect.bottom - 10, pageRect.right - 20, pageRect.top, pageRect.right - 20, pageRect.top);
        path.lineTo(pageRect.right - 10, pageRect.top - pageRect.bottom + 50);
        setControlPath(path);

        mInflexionX = pageRect.right;
        mInflexionY = pageRect.top - 3;
        mInflexionPercent = 0.2f;
        
        // The fold shadow is a mostly opaque dark color softened by a 16-pixel normal blur.
        mCurlPaint.setColor(Color.argb(200, 0, 0, 0));
        BlurMaskFilter blurFilter = new BlurMaskFilter(16, BlurMaskFilter.Blur.NORMAL);
        mCurlPaint.setMaskFilter(blurFilter);
    }
    
    @Override
    protected void onStartAnimation() {
        setPageInfo(mRect.left, mRect.top, mRect.width(), mRect.height());
        
        Path path = new Path();
        path.moveTo(mRect.right - 1, mRect.bottom - 1);
        // mRect.right * 3 / 4 uses integer arithmetic, so right 1080 gives 810. The closing line
        // ends at y = top - bottom, which is minus the page height.
        path.cubicTo(mRect.right * 3 / 4, mRect.bottom - 1, mRect.right * 3 / 4, mRect.top, mRect.right * 3 / 4, mRect.top);
        path.lineTo(mRect.right, mRect.top - mRect.bottom);
        setControlPath(path);

        mInflexionX = mRect.right;
        mInflexionY = mRect.top - 3;
        mInflexionPercent = 0.2f;
        
        mCurlPaint.setColor(Color.argb(200, 0, 0, 0));
        BlurMaskFilter blurFilter = new BlurMaskFilter(16, BlurMaskFilter.Blur.NORMAL);
        mCurlPaint.setMaskFilter(blurFilter);
    }
    
    @Override
    protected void applyTransformation(Canvas canvas, float percent, Bitmap bitmap, Paint mask) {
        if (Float.isNaN(percent)) {
            Log.e("PageCurlAnimation", "interpolatedTime is not a number:  interpolatedTime= " + percent);
            return;
        }
        
        // Reversing progress for DIRECTION_DOWN plays the second phase first and the fold
        // afterwards.
        if (mDirection == DIRECTION_DOWN) {
            percent = 1f - percent; 
        }
        Log.d("SD_TRACE", "percent: " + percent);
        
        // Below 1 - mInflexionPercent, progress is stretched over the whole control path, so 0.4 /
        // 0.8 gives 0.5. From 0.8 up it stays raw and only sets the flag. For any other direction
        // value neither branch runs, and mReachInflexion keeps its last value.
        if(mDirection == DIRECTION_DOWN) {
            if (percent >= 1.0f - mInflexionPercent) {
                mReachInflexion = true;
                Log.d("SD_TRACE", "reach inflexion");
            } else {
                mReachInflexion = false;
                percent = percent / (1.0f - mInflexionPercent);
            }
        } else if (mDirection == DIRECTION_UP) {
            
            if (percent >= 1.0f - mInflexionPercent) {
                mReachInflexion = true;
            } else {
                mReachInflexion = false;
                percent = percent / (1.0f - mInflexionPercent);
            }
        }
        
        // Clamping keeps the PathMeasure distance within the path's length.
        if (percent < 0.0f) {
            percent = 0.0f;
        } else if (percent > 1.0f) {
            percent = 1.0f;
        }
        
        mPercent = percent;
        

        calculateControlPointPos(percent);
        
        calculateCutPath();

        
        calculateCurlPath();
        
        canvas.save();
        // In the second phase mCutPath is empty, so this clip hides the whole page bitmap.
        canvas.clipPath(mCutPath, Region.Op.REPLACE);

        if(bitmap != null){
            canvas.drawBitmap(bitmap, mRect.left, mRect.top, null);
        }
        
        canvas.restore();
        
        if (mRingBitmap != null) {
            canvas.drawBitmap(mRingBitmap, mRect.left, mRect.top, null);
        }
        
        canvas.drawPath(mCurlPath, mCurlPaint);
        
        
        canvas.save();
        // mUnderShadePath is the curl outline pulled back through the inverse matrix. Drawing it
        // under mTransMatrix lands it on the curl outline, while the corner-to-control gradient is
        // transformed along with it.
        canvas.concat(mTransMatrix); 
        Shader shader = new LinearGradient(mPageRight, mPageBottom, mControlX, mControlY 
                , new int[]{Color.WHITE,Color.GRAY}, null, Shader.TileMode.CLAMP);
        mShadePaint.setShader(shader);
        canvas.drawPath(mUnderShadePath, mShadePaint);
        canvas.restore();
        
        // Drawing the ring again last puts it above the flap during the second phase.
        if ((mReachInflexion) && (mRingBitmap != null)) {
            canvas.drawBitmap(mRingBitmap, mRect.left, mRect.top, null);
        }
    }
    
    @Override
    protected void calculateControlPointPos(float percent)
    {
        if(mReachInflexion) {
            if (mDirection == DIRECTION_UP) {
                // The fraction runs from 0 to 1 as mPercent goes from 0.8 to 1. For example,
                // mPercent 0.9 gives 1 - 0.1/0.2 = 0.5, and with a page top of 40 mControlY
                // becomes 20. Both direction branches compute the same values.
                percent = 1.0f - (float) Math.abs((1.0f - mPercent) / mInflexionPercent);
                mControlY = mPageTop * percent;
                mControlX = mPageRight - 5;
            } else if (mDirection == DIRECTION_DOWN) {
                percent = 1.0f- (float) Math.abs((1.0f - mPercent) / mInflexionPercent);
                mControlY = mPageTop * percent;
                mControlX = mPageRight - 5;                
            }
        } else {
            float[] tmpPos = new float[2];
            mCtrlMeasure.getPosTan(mCtrlMeasure.getLength() * percent, tmpPos, null);
            
            mControlX = tmpPos[0];
            mControlY = tmpPos[1];
            
            // Moving x one pixel off the right edge keeps the slope denominator mPageRight -
            // mControlX from being zero.
            if (mControlX == mPageRight) {
                mControlX = mPageRight - 1.0f;
            }
        }
        
    }
    
    /**
     * caculate the path below which will be cutted
     */
    @Override
    protected void calculateCutPath() {
        // Both cut points go on the inflexion line, 5 pixels in from each side, and mCutPath
        // becomes an empty closed path.
        if (mReachInflexion) {
            mCutRightY = mInflexionY;
            mCutLeftY = mInflexionY;
            mCutRightX = mPageRight - 5;
            mCutLeftX = mPageLeft + 5;
            mCutPath.reset();
            mCutPath.close();
        } else {
            // Worked example with page 0..100 by 0..200 and control (80,180): kp = 1 and k = -1.
            // Then O2y = 160, mCutRightY = 180, b = 280 and x = 80. So the left cut point is
            // (80,200) on the bottom edge.
            float kp = (mPageBottom - mControlY)/(mPageRight - mControlX);
            float k = -(1 / kp); 
            float O2x = mPageRight;
            float O2y = (O2x - mControlX) * k + mControlY;
            mCutRightX = mPageRight;
            mCutRightY = (mPageBottom + O2y)/2;

            
            float b = mCutRightY - mCutRightX * k;
            float x = (mPageBottom - b) / k;
            if(x >= mPageLeft && x < mPageRight){
                mCutLeftY = mPageBottom;
                mCutLeftX = (mCutLeftY - b) / k;
            }
            if(x  < mPageLeft || x >= mPageRight) {
                mCutLeftX = mPageLeft;
                mCutLeftY = mCutLeftX * k + b;
            }
            
            mCutPath.reset();
            mCutPath.moveTo(mPageLeft, mPageTop);
            // A left cut point on the bottom edge makes the polygon pass the bottom-left corner
            // first, which keeps that corner visible.
            if (mCutLeftY < mPageBottom) {
                mCutPath.lineTo(mCutLeftX , mCutLeftY);
            } else {
                mCutPath.lineTo(mPageLeft , mPageBottom);
                mCutPath.lineTo(mCutLeftX , mCutLeftY);
            }
            mCutPath.lineTo(mCutRightX ,mCutRightY);
            mCutPath.lineTo(mPageRight , mPageTop);
            mCutPath.close();
        }
    }
    
    
    @Override
    protected void calculateCurlPath()
    {
        // move start to cutRight point, the Curl path begin on this point
        mCurlPath.reset();
        mCurlPath.moveTo(mCutRightX, mCutRightY);
        
        float kp = (mPageBottom - mControlY)/(mPageRight - mControlX);
        float k = -(1 / kp); 
        // mCutDegree is twice the fold angle in degrees, so k = -1 gives atan = -45 and mCutDegree
        // = -90.
        mCutDegree = (float) (Math.atan(k) * 180 / Math.PI) * 2;
        
        mCamera = new Camera();
        mCamera.translate(-mCutRightX, -mCutRightY, 0);
        mCamera.rotateY(180);
        mCamera.rotateZ(-180);
        mCamera.translate(mCutRightX, mCutRightY, 0);
        mCamera.getMatrix(mTransMatrix);
        mTransMatrix.postRotate(mCutDegree, mCutRightX, mCutRightY);
        
        // The second-phase outline is a closed band with 10-pixel curved ends. It runs from near
        // the right cut point to the control height, across to the left cut point, and back to the
        // inflexion line. Both direction branches build the same shape.
        if (mReachInflexion) {
            if (mDirection == DIRECTION_UP) {
                mCurlPath.moveTo(mCutRightX-10, mCutRightY);
                mCurlPath.quadTo(mCutRightX+10, mCutRightY, mCutRightX-10, mControlY);
                mCurlPath.lineTo(mCutLeftX, mControlY);
                
                mCurlPath.quadTo(mCutLeftX-10, mCutRightY, mCutLeftX+10, mCutRightY);
                mCurlPath.close();
            } else if (mDirection == DIRECTION_DOWN) {
                mCurlPath.moveTo(mCutRightX-10, mCutRightY);
                mCurlPath.quadTo(mCutRightX+10, mCutRightY, mCutRightX-10, mControlY);
                mCurlPath.lineTo(mCutLeftX, mControlY);
                
                mCurlPath.quadTo(mCutLeftX-10, mCutRightY, mCutLeftX+10, mCutRightY);
                mCurlPath.close();
            }
            Matrix invertMatrix = new Matrix();
            mTransMatrix.invert(invertMatrix);
            mCurlPath.transform(invertMatrix, mUnderShadePath);
        } else {
            // The quadratic toward the control point bends at the larger y value, which is the
            // lower of the two points on screen.
            float y = (mCutRightY > mControlY) ? mCutRightY : mControlY;
            mCurlPath.quadTo(mControlX, y, mControlX, mControlY); 
            if (mCutLeftY == mPageBottom){
                mCurlPath.quadTo(mCutLeftX + 5, mCutLeftY, mCutLeftX, mCutLeftY);
                mCurlPath.close();
            } else {
                // With the left cut point on the left edge, the outline passes through the page's
                // bottom-left corner after that corner is mapped through mTransMatrix.
                float lbTan[] = {mPageLeft, mPageBottom};
                mTransMatrix.mapPoints(lbTan);
                float lbx = lbTan[0];
                float lby = lbTan[1];
                mCurlPath.lineTo(lbx, lby);
                mCurlPath.quadTo(mCutLeftX - 10, mCutLeftY, mCutLeftX, mCutLeftY);
                mCurlPath.close();
                
            }
            Matrix invertMatrix = new Matrix();
            mTransMatrix.invert(invertMatrix);
            mCurlPath.transform(invertMatrix, mUnderShadePath);
        }
    }
}
