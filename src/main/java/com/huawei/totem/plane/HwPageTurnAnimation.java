/*
 * Folds a page image back from its bottom-right corner, which travels along a control path
 * measured by a PathMeasure. For each progress value, applyTransformation places the control point
 * on that path and derives the fold line and its two cut points. It then clips to the unfolded
 * part of the page and draws the folded flap with a gradient and an outline. Before
 * applyTransformation runs, setPageInfo and setControlPath must both have run, as the Rect
 * constructor and onStartAnimation do. The geometry steps are protected methods sharing these
 * fields, so a subclass can replace any of them.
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
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.Log;

public class HwPageTurnAnimation extends HwAnimation {
    
    public static final int ANIMATION_ID = 1;
    
    private static final boolean DBG = false;
    
    /**
     * Used by setPageDirection; DIRECTION_DOWN runs progress from 1 down to 0.
     */
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;
    
    /**
     * Turns a progress fraction into a distance along mCtrlPath; it is null until setControlPath
     * runs.
     */
    protected PathMeasure mCtrlMeasure;
    
    /**
     * Where the bottom-right corner sits while folded, taken from the control path.
     */
    protected float mControlX;
    protected float mControlY;
    
    /**
     * The fold line's ends on the page border. In this class the right end is on the right edge,
     * and the left end is on the bottom or left edge.
     */
    protected float mCutLeftX;
    protected float mCutLeftY;
    protected float mCutRightX;
    protected float mCutRightY;
    
    protected float mPageWidth;
    protected float mPageHeight;
    
    protected float mPageRight;
    
    protected float mPageLeft;
    
    protected float mPageBottom;
    
    protected float mPageTop;
    
    protected Camera mCamera = new Camera();
    /**
     * calculateCurlPath rebuilds this matrix on every frame from Camera and the fold angle.
     */
    protected Matrix mTransMatrix = new Matrix();
    /**
     * mCutPath is the clip outline of the unfolded part of the page, and mCurlPath is the flap
     * outline in screen coordinates.
     */
    protected Path mCutPath = new Path();
    protected Path mCurlPath = new Path();
    protected Path mCtrlPath;
    protected Path mUpShadePath;
    protected float mCutDegree = 0.0f;
    
    protected Paint mCurlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path mUnderShadePath = new Path();
    
    protected int mDirection = DIRECTION_UP;
    
    public HwPageTurnAnimation() {
    }
    
    public HwPageTurnAnimation(Rect pageRect) {
        setPageInfo(pageRect.left, pageRect.top, pageRect.width(), pageRect.height());
        
        
        Path path = new Path();
        // The control path starts one pixel inside the corner and curves to 5 pixels left of the
        // top-right corner. It then runs to (right + width/2, top - height/1.3), so late progress
        // pulls the corner off the page.
        path.moveTo(pageRect.right - 1, pageRect.bottom - 1);
        path.cubicTo(pageRect.right/2, pageRect.bottom - 10, pageRect.right - 5, pageRect.top, pageRect.right - 5, pageRect.top);
        path.lineTo(pageRect.right + pageRect.width()/2.0f, pageRect.top - pageRect.height()/1.3f);
        setControlPath(path);
        
        
        mCurlPaint.setColor(Color.argb(200, 0, 0, 0));
        BlurMaskFilter blurFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        mCurlPaint.setMaskFilter(blurFilter);
    }
    
    @Override
    protected void applyTransformation(Canvas canvas, float percent, Bitmap bitmap, Paint mask) {
        Log.e("Page", "applyHwAnimation");
        
        // NaN progress is logged, and nothing is drawn for that frame.
        if (new Float(percent).isNaN()) {
            Log.e("PageCurlAnimation", "interpolatedTime is not a number:  interpolatedTime= " + percent);
            return;
        }
        
        if (mDirection == DIRECTION_DOWN) {
            percent = 1f - percent; 
        }
        
        // Negative progress draws nothing, and values above 1 stop at the path's end.
        if(percent < 0) {
            return;
        }
        
        if (percent > 1.0f) {
            percent = 1.0f;
        }
        
        calculateControlPointPos(percent);
        
        calculateCutPath();
        
        Log.e("Page", "calculateCurlPath begin");
        calculateCurlPath();
        Log.e("Page", "calculateCurlPath end");
        
        Log.e("Page", "canvas.clipPath(mCutPath, Region.Op.REPLACE);");
        canvas.save();
        // Only the unfolded polygon of the page image shows; the bitmap is placed at the page's
        // top-left corner.
        canvas.clipPath(mCutPath, Region.Op.REPLACE);
        
        if(bitmap != null){
            canvas.drawBitmap(bitmap, mPageLeft, mPageTop, null);
        }
        
        canvas.restore();
        
        Paint myPaint = new Paint();
        myPaint.setColor(0xFFFF0000);
        
        canvas.save();
        // Drawing the inverse-mapped under-shade path under mTransMatrix reproduces the curl
        // shape. The white-to-gray gradient, running from the corner to the control point and
        // clamped past them, is mapped along with it.
        canvas.concat(mTransMatrix); 
        
        Shader shader = new LinearGradient(mPageRight, mPageBottom, mControlX, mControlY
                , new int[]{Color.WHITE,Color.GRAY}, null, Shader.TileMode.CLAMP);
        mShadePaint.setShader(shader);
        Log.e("Page", "drawPath 1");
        canvas.drawPath(mUnderShadePath, mShadePaint);
     
        canvas.restore();
        
        // The curl outline is stroked 1 pixel wide with the blurred paint. At progress 0 the
        // control point is at the corner, so the outline is skipped.
        mCurlPaint.setStyle(Paint.Style.STROKE);
        mCurlPaint.setStrokeWidth(1);
        Log.e("Page", "drawPath 2");
        if (percent != 0)
            canvas.drawPath(mCurlPath, mCurlPaint);
        
    }
    
    /**
     * Stores the page edges and puts the control point and both cut points on the bottom-right
     * corner, which is the unfolded state. It also adds the page rectangle to mCutPath;
     * calculateCutPath later resets and rebuilds that path.
     */
    public void setPageInfo(float pageXStart, float pageYStart, float pageWidth, float pageHeight){
        mPageTop = pageYStart;
        mPageLeft = pageXStart;
        mPageBottom = pageYStart + pageHeight;
        mPageRight = pageXStart + pageWidth;
        mPageWidth = pageWidth;
        mPageHeight = pageHeight;

        mControlX = pageXStart + pageWidth;
        mControlY = pageYStart + pageHeight;

        mCutLeftX = mControlX;
        mCutLeftY = mControlY;
        mCutRightX = mControlX;
        mCutRightY = mControlY;
        
        mCutPath.moveTo(mPageLeft, mPageTop);
        mCutPath.lineTo(mPageLeft, mPageBottom);
        mCutPath.lineTo(mPageRight, mPageBottom);
        mCutPath.lineTo(mPageRight, mPageTop);
        mCutPath.close();
    }
    
    @Override
    protected void onStartAnimation() {
        setPageInfo(mRect.left, mRect.top, mRect.width(), mRect.height());
        
        Path path = new Path();
        path.moveTo(mRect.right - 1, mRect.bottom - 1);
        // mRect.right/2 is integer division, so an odd right edge rounds down.
        path.cubicTo(mRect.right/2, mRect.bottom - 10, mRect.right - 5, mRect.top, mRect.right - 5, mRect.top);
        path.lineTo(mRect.right + mRect.width()/2.0f, mRect.top - mRect.height()/1.3f);
        setControlPath(path);
        
        mCurlPaint.setColor(Color.argb(200, 0, 0, 0));
        BlurMaskFilter blurFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        mCurlPaint.setMaskFilter(blurFilter);
    }
    
    public void setControlPath(Path ctrlPath) {
        mCtrlPath = ctrlPath;
        // The measure is not force-closed, so its length covers only the curve and the line as
        // drawn.
        mCtrlMeasure = new PathMeasure(mCtrlPath, false);
    }
    
    public void setPageDirection(int direction) {
        mDirection = direction;
    }
    
    protected void calculateControlPointPos(float percent){
        float[] tmpPos = new float[2];
        // A fraction of 0.5 places the control point halfway along the path. An x exactly on the
        // right edge is moved one pixel left so that mPageRight - mControlX is never zero.
        mCtrlMeasure.getPosTan(mCtrlMeasure.getLength() * percent, tmpPos, null);
        mControlX = tmpPos[0];
        mControlY = tmpPos[1];
        if (mControlX == mPageRight) mControlX = mPageRight - 1.0f;
    }
    
    /**
     * caculate the path below which will be cutted
     */
    protected void calculateCutPath() {
        // The fold line is the perpendicular bisector of the segment from the bottom-right corner
        // to the control point. k is perpendicular to that segment, and O2y is where a line of
        // slope k through the control point meets the right edge. Averaging O2y with mPageBottom
        // gives the right cut point. b is the fold line's intercept, and x is where it crosses the
        // bottom edge.
        float kp = (mPageBottom - mControlY)/(mPageRight - mControlX);
        float k = -(1 / kp); 
        float O2x = mPageRight;
        float O2y = (O2x - mControlX) * k + mControlY;
        mCutRightX = mPageRight;
        mCutRightY = (mPageBottom + O2y)/2;

        
        float b = mCutRightY - mCutRightX * k;
        float x = (mPageBottom - b) / k;
        // A crossing within [left, right) puts the left cut point on the bottom edge; otherwise it
        // moves to the left edge at y = k*left + b.
        if(x >= mPageLeft && x < mPageRight){
            mCutLeftY = mPageBottom;
            mCutLeftX = (mCutLeftY - b) / k;
        }
        if(x  < mPageLeft || x >= mPageRight) {
            mCutLeftX = mPageLeft;
            mCutLeftY = mCutLeftX * k + b;
        }
        
        // The clip keeps the part of the page above and to the left of the fold line, starting
        // from the top-left corner.
        mCutPath.reset();
        mCutPath.moveTo(mPageLeft, mPageTop);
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
    
    protected void calculateCurlPath()
    {
        // move start to cutRight point, the Curl path begin on this point
        mCurlPath.reset();
        mCurlPath.moveTo(mCutRightX, mCutRightY);
        
        float kp = (mPageBottom - mControlY)/(mPageRight - mControlX);
        float k = -(1 / kp); 
        Log.e("Page", " kp = " + kp + " k = " + k);
        // mCutDegree is twice the fold angle in degrees, so k = -1 gives -90. The Camera flip is
        // built around the right cut point, and this rotation is applied afterwards about the same
        // point.
        mCutDegree = (float) (Math.atan(k) * 180 / Math.PI) * 2;
        
        mCamera = new Camera();
        mCamera.translate(-mCutRightX, -mCutRightY, 0);
        mCamera.rotateY(180);
        mCamera.rotateZ(-180);
        mCamera.translate(mCutRightX, mCutRightY, 0);
        mCamera.getMatrix(mTransMatrix);
        mTransMatrix.postRotate(mCutDegree, mCutRightX, mCutRightY);
        
        float y = (mCutRightY > mControlY) ? mCutRightY : mControlY;
        // The cubic's first handle sits at the midpoint x and the larger y; the second sits three
        // quarters of the way to the control point. Cut point (100,180) with control (80,180)
        // gives handles (90,180) and (85,180).
        mCurlPath.cubicTo((mCutRightX + mControlX)/2, y, (3*mControlX + mCutRightX)/4, mControlY, mControlX, mControlY);
        
        
        // Exact float equality holds here because calculateCutPath assigns mPageBottom directly
        // when the left cut point lies on the bottom edge.
        if (mCutLeftY == mPageBottom){
            mCurlPath.quadTo(mCutLeftX + 5, mCutLeftY, mCutLeftX, mCutLeftY);
            mCurlPath.close();
        } else {
            float lbTan[] = {mPageLeft, mPageBottom};
            // A left cut point on the left edge means the flap includes the page's bottom-left
            // corner, placed where mTransMatrix maps it.
            mTransMatrix.mapPoints(lbTan);
            float lbx = lbTan[0];
            float lby = lbTan[1];
            mCurlPath.lineTo(lbx, lby);
            mCurlPath.quadTo(mCutLeftX - 10, mCutLeftY, mCutLeftX, mCutLeftY);
            mCurlPath.close();
            
        }
        // Applying the inverse here, and mTransMatrix again when drawing, returns the shape to the
        // curl outline in screen coordinates.
        Matrix invertMatrix = new Matrix();
        mTransMatrix.invert(invertMatrix);
        mCurlPath.transform(invertMatrix, mUnderShadePath);
    }
    
    protected void calculateShadePath(){
        mUnderShadePath.reset();        
        // Builds a quadrilateral between the fold line and a line of the same slope through the
        // right edge. That second line crosses the right edge at the average of the control
        // point's and the right cut point's y values, and b is its intercept.
        float k=(mCutLeftY-mCutRightY)/(mCutLeftX-mCutRightX);
        float f=(mCutLeftY*mCutRightX-mCutRightY*mCutLeftX)/(mCutRightX-mCutLeftX);    
        float b=(mControlY+mCutRightY)/2-mPageRight*k;
        mUnderShadePath.moveTo(mPageRight, (mControlY+mCutRightY)/2);        
        if(mCutLeftX>mPageLeft)
            //mCutLeftX>mPageLeft说明mCutLeft在页面底边，否则在页面的左边
            mUnderShadePath.lineTo((mPageBottom-b)/k,mPageBottom);
        else
            mUnderShadePath.lineTo(mPageLeft,k*mPageLeft+b);    
        mUnderShadePath.lineTo(mCutLeftX, mCutLeftY);
        mUnderShadePath.lineTo(mCutRightX, mCutRightY);
        mUnderShadePath.close();
    } 
}
