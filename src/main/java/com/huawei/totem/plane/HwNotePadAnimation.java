/*
 * Draws one frame of a page-curl animation. A control point, the lifted page corner, moves along a
 * precomputed path that starts near the page's bottom-right corner. From that point each frame
 * works out a cut line, two quadratic Bezier edges, the folded-back region and the shadows.
 * applyTransformation runs the calculate methods in a fixed order because each one reads fields
 * the previous one wrote: the curl path needs the Bezier paths, the shade path needs the Bezier
 * middles, and the plumb point needs both middles. setPageInfo and initCtrlPath must run before
 * the first frame, and onStartAnimation calls both from mRect.
 */
package com.huawei.totem.plane;

import android.graphics.Bitmap;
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

public class HwNotePadAnimation extends HwAnimation {

    public static final int ANIMATION_ID = 1;

    public static final String TAG = "HwNotePadAnimation";
    protected Path mCutPath = new Path();
    protected Path mCurlPath = new Path();
    protected Path mUnderShadePath = new Path();

    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    protected Path mLeftBezierPath = new Path();
    protected Path mRightBezierPath = new Path();

    /**
     * Path the control point follows over the animation; the measure converts a fraction of its
     * length into a position.
     */
    protected Path mCtrlPath;
    protected PathMeasure mCtrlMeasure;
    /**
     * mKp is the slope from the control point to the bottom-right corner, with y pointing down.
     * mLength is sqrt(mKp² + 1), so a distance d divided by it gives the x step of a move of
     * length d along that slope.
     */
    protected float mKp = 0.0f;
    protected float mLength = 0.0f;

    protected int mBitmapWidth = 0;
    protected int mBitmapHeight = 0;

    /**
     * The left cut point lies on the bottom edge and the right one on the right edge; setPageInfo
     * puts both at the corner.
     */
    protected float mCutLeftX;
    protected float mCutLeftY;
    protected float mCutRightX;
    protected float mCutRightY;

    protected float mControlX;
    protected float mControlY;

    /**
     * Points on each Bezier edge, used as fold corners for the texture mapping and as gradient and
     * shadow anchors.
     */
    protected float mRightBezierMiddleX;
    protected float mRightBezierMiddleY;
    protected float mLeftBezierMiddleX;
    protected float mLeftBezierMiddleY;
    protected float mRightBezierControlX;
    protected float mRightBezierControlY;
    protected float mLeftBezierControlX;
    protected float mLeftBezierControlY;

    protected float mPageTop;
    protected float mPageLeft;
    protected float mPageRight;
    protected float mPageBottom;
    protected float mPageWidth;
    protected float mPageHeight;

    /**
     * Scales shadow alpha: 1 at the start of the animation, falling toward 0.1.
     */
    protected float mShadeAlphaPercent = 1.0f;
    protected int mBorderColor = 0xffc0c0c0;
    protected Paint mBorderPaint;

    protected Matrix mMatrix = new Matrix();
    protected Paint mPaint = new Paint();
    /**
     * Foot of the perpendicular from the control point onto the line through the two Bezier
     * middles.
     */
    private float mPlumbX = 0.0f;
    private float mPlumbY = 0.0f;
    /**
     * Shadow corners, offset from the Bezier middles toward the page corner; mRightShade is also
     * the end point of the under-page gradient.
     */
    public float mRightShadeX = 0.0f;
    public float mRightShadeY = 0.0f;
    public float mLeftShadeX = 0.0f;
    public float mLeftShadeY = 0.0f;

    public HwNotePadAnimation() {
        setBorderPaint();
    }

    /**
     * Sets up the page geometry and control path right away; onStartAnimation does the same again
     * from mRect.
     */
    public HwNotePadAnimation(Rect rect) {
        setBorderPaint();
        setPageInfo(rect.left, rect.top, rect.width(), rect.height());
        initCtrlPath(rect);
    }

    /**
     * Applied on the next drawBorder call, since the paint colour is set on every draw.
     */
    public void setBorderColor(int nColor) {
        mBorderColor = nColor;
    }

    public void setBorderPaint() {
        mBorderPaint = new Paint();
        mBorderPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        mBorderPaint.setStrokeWidth(0.6f);
    }

    // 构建控制点移动的路径
    protected void initCtrlPath(Rect pageInfo) {
        Path path = new Path();
        // Starts 3 px inside the corner, so at percent 0 mControlX differs from mPageRight and the
        // slope is finite: 3/3 gives mKp = 1.
        path.moveTo(pageInfo.right - 3, pageInfo.bottom - 3);
        float x, y;
        // Integer division truncates before multiplying: width 1001 in landscape gives 250 * 3 =
        // 750. A portrait page 480 wide gives x = left + 160 * 2 = left + 320.
        if (pageInfo.width() > pageInfo.height()) {// 大于，为横向布局
            x = pageInfo.left + pageInfo.width() / 4 * 3;
        } else {
            x = pageInfo.left + pageInfo.width() / 3 * 2;
        }
        y = pageInfo.top + pageInfo.height() / 2;

        // Curves toward half the page height and reaches the top edge at that x.
        path.quadTo(x, y, x, pageInfo.top);

        // Extends the path above the page top so the corner ends up lifted past it. For example, a
        // landscape page 240 high goes to top - 200.
        if (pageInfo.width() > pageInfo.height()) {// 大于，为横向布局
            if (pageInfo.height() <= 240) {
                path.lineTo(x, pageInfo.top - pageInfo.height()/1.2f);
            } else if (pageInfo.height() <= 320) {
                path.lineTo(x, pageInfo.top - pageInfo.height()/1.1f);
            } else{
                path.lineTo(x, pageInfo.top - pageInfo.height());
            }
        } else {
            path.lineTo(x, pageInfo.top - pageInfo.height()/1.3f);
        }

        setControlPath(path);
    }

    @Override
    protected void applyTransformation(Canvas canvas, float percent, Bitmap bitmap, Paint cachePaint) {
        // A NaN or negative percent draws nothing; values above 1 are clamped so the control point
        // stays at the end of the path.
        if (Float.isNaN(percent) || percent < 0) {
            return;
        }

        if (percent > 1.0f) {
            percent = 1.0f;
        }

        // Percent 0.5 gives 0.5 and 0.9 gives 0.1. Exactly 0.8 still gives 0.2, so the value drops
        // straight from 0.2 to 0.1.
        if (percent > 0.8) {
            mShadeAlphaPercent = 0.1f;
        } else {
            mShadeAlphaPercent = 1.0f - percent;
        }

        calculateControlPointPos(percent);
        calculateCutPath();
        calculateCurlPath();
        calculateShadePath();
        calculatePlumbPoint();
        // Drawing order is the two pages, then the folded back over them, then the darkening over
        // the Bezier region, then the border on top.
        doDraw(canvas, bitmap, cachePaint);
        drawTexture(canvas);
        drawUpShader(canvas);
        drawBorder(canvas);
    }

    protected void drawBorder(Canvas canvas) {
        mBorderPaint.setColor(mBorderColor);
        canvas.drawPath(mCutPath, mBorderPaint);
        canvas.drawPath(mCurlPath, mBorderPaint);
    }

    // 确定垂点
    private void calculatePlumbPoint() {
        // The line through the left middle (x1,y1) and right middle (x2,y2) is A·x − B·y + C = 0.
        // The two formulas below are the standard foot-of-perpendicular projection of (mControlX,
        // mControlY) onto that line.
        float A = mRightBezierMiddleY - mLeftBezierMiddleY;
        float B = mRightBezierMiddleX - mLeftBezierMiddleX;
        float C = mRightBezierMiddleX * mLeftBezierMiddleY;
        C -= mLeftBezierMiddleX * mRightBezierMiddleY;
        mPlumbX = (B * B * mControlX + A * B * mControlY - A * C) / (A * A + B * B);
        mPlumbY = (A * A * mControlY + A * B * mControlX + B * C) / (A * A + B * B);
    }

    /**
     * Transparent to opaque black.
     */
    int[] upShade = {
            0, 0xff000000
    };

    /**
     * Fills both Bezier edge paths with a gradient that runs from the control point to a point
     * whose x is one ninth of the way from mPlumbX to mCutRightX. Paint alpha 50 keeps it faint.
     */
    private void drawUpShader(Canvas canvas) {
        Path pathShader = new Path();
        pathShader.addPath(mLeftBezierPath);
        pathShader.addPath(mRightBezierPath);
        Shader upShader = new LinearGradient(mControlX,
                mControlY,
                (8 * mPlumbX + mCutRightX) / 9,
                mPlumbY,
                upShade,
                null,
                Shader.TileMode.CLAMP);
        mPaint.reset();
        mPaint.setShader(upShader);
        mPaint.setAlpha(50);
        canvas.drawPath(pathShader, mPaint);
    }

    int[] backShade = {
            0xff888888, 0xffffffff, 0xff888888
    };

    /**
     * Three points of the flat page (the corner and the midpoints between it and each cut point)
     * are mapped onto the control point and the two Bezier middles. With three point pairs,
     * setPolyToPoly gives an affine transform that draws mBitmap mirrored onto the folded back,
     * clipped to mCurlPath.
     */
    protected void drawTexture(Canvas canvas) {
        canvas.save();
        float[] src = {
                mPageRight,
                mPageBottom,
                (mCutLeftX + mPageRight) / 2,
                (mCutLeftY + mPageBottom) / 2,
                (mCutRightX + mPageRight) / 2,
                (mCutRightY + mPageBottom) / 2,
        };
        float[] dst = {
                mControlX,
                mControlY,
                mLeftBezierMiddleX,
                mLeftBezierMiddleY,
                mRightBezierMiddleX,
                mRightBezierMiddleY,
        };
        mMatrix.reset();
        mMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
        canvas.clipPath(mCurlPath);
        canvas.drawBitmap(mBitmap, mMatrix, null);

        // A grey–white–grey gradient, mirrored between the control point and the plumb point,
        // shades the fold; alpha 156 lets the mirrored bitmap show through.
        Shader oneShader = new LinearGradient(mControlX,
                mControlY,
                mPlumbX,
                mPlumbY,
                backShade,
                null,
                Shader.TileMode.MIRROR);
        mPaint.reset();
        mPaint.setShader(oneShader);
        mPaint.setAlpha(156);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        canvas.drawPath(mCurlPath, mPaint);
        canvas.restore();
    }

    /**
     * 获取背面颜色值
     */
    protected int getCurlColor(int lBgColor) {
        // Averages each channel with 240 and sets alpha to 215. For example, red 64 becomes (64 +
        // 240) / 2 = 152.
        int nCurlColor = lBgColor;
        final int r2 = (Color.red(nCurlColor) + 240) / 2;
        final int g2 = (Color.green(nCurlColor) + 240) / 2;
        final int b2 = (Color.blue(nCurlColor) + 240) / 2;
        nCurlColor = Color.argb(215, r2, g2, b2);
        return nCurlColor;
    }

    /**
     * Grey fading to fully transparent.
     */
    int[] downShade = {
            0xff888888, 0x00000000
    };

    protected void doDraw(Canvas canvas, Bitmap bitmap, Paint cachePaint) {
        // 下面一页
        canvas.save();
        // The back page shows only outside the cut path, where the corner has been lifted away.
        canvas.clipPath(mCutPath, Region.Op.DIFFERENCE);
        if (mBackBitmap != null) {
            canvas.drawBitmap(mBackBitmap, mPageLeft, mPageTop, cachePaint);
        }
        canvas.restore();
        // 上面一页
        canvas.save();
        // REPLACE sets the clip to the cut path alone, so the front page fills exactly the part
        // not yet folded.
        canvas.clipPath(mCutPath, Region.Op.REPLACE);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, mPageLeft, mPageTop, cachePaint);
        }
        canvas.restore();

        // 下面一页阴影
        Shader oneShader = new LinearGradient(mRightBezierMiddleX,
                mRightBezierMiddleY,
                mRightShadeX,
                mRightShadeY,
                downShade,
                null,
                Shader.TileMode.MIRROR);
        mPaint.reset();
        mPaint.setShader(oneShader);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Shadow fades as the page turns: at percent 0.5 alpha is 140 * 0.5 = 70.
        mPaint.setAlpha((int)(140 * mShadeAlphaPercent));
        canvas.drawPath(mUnderShadePath, mPaint);
    }

    /**
     * Resets the control and cut points to the bottom-right corner and outlines the whole page as
     * the cut path, so a frame before any movement shows the full front page.
     */
    protected void setPageInfo(float xpos, float ypos, float width, float height) {

        mPageTop = ypos;
        mPageLeft = xpos;
        mPageBottom = ypos + height;
        mPageRight = xpos + width;
        mPageWidth = width;
        mPageHeight = height;

        mControlX = xpos + width;
        mControlY = ypos + height;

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
        initCtrlPath(mRect);
        // mBitmap must be set by the time the animation starts.
        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight = mBitmap.getHeight();
    }

    protected void setControlPath(Path path) {
        mCtrlPath = path;
        mCtrlMeasure = new PathMeasure(mCtrlPath, false);
    }

    protected void calculateControlPointPos(float percent) {
        float[] vPos = new float[2];
        // With path length L, percent 0.5 places the control point at distance L / 2 along it.
        float lCurPos = mCtrlMeasure.getLength() * percent;
        mCtrlMeasure.getPosTan(lCurPos, vPos, null);
        mControlX = vPos[0];
        mControlY = vPos[1];

        // Keeps the slope denominator below non-zero when the point sits on the right edge.
        if (mControlX == mPageRight) {
            mControlX = mPageRight - 1;
        }

        mKp = (mPageBottom - mControlY) / (mPageRight - mControlX);
        mLength = (float)Math.sqrt(mKp * mKp + 1);
    }

    protected void calculateCutPath() {
        // k为垂直于控制点与右下角连线的直线斜率
        float k = -(1 / mKp);

        // 左切点位于页面底边
        mCutLeftX = (mPageBottom - mControlY) / k + mControlX;
        mCutLeftY = mPageBottom;

        Path ctrPath = new Path();
        ctrPath.moveTo(mControlX, mControlY);
        ctrPath.lineTo(mPageRight, mPageBottom);
        PathMeasure oneMea = new PathMeasure(ctrPath, false);

        // len is the control-to-corner distance divided by 1.4, and cacheLen is its x step along
        // mKp. Each Bezier control point is its chord midpoint moved len toward the corner: about
        // 4.24 / 1.4 ≈ 3.03 in the example, giving cacheLen ≈ 2.14.
        float len = (float) (oneMea.getLength() / 1.4);// 用于计算二次曲线控制点的偏移距离
        float O1Cx = (mCutLeftX + mControlX) / 2;
        float O1Cy = (mCutLeftY + mControlY) / 2;

        float cacheLen = len / mLength;

        mLeftBezierControlX = O1Cx + cacheLen;
        mLeftBezierControlY = O1Cy + mKp * cacheLen;

        // Clamped so the curve's control point stays within the page's right and bottom edges.
        if (mLeftBezierControlX > mPageRight) {
            mLeftBezierControlX = mPageRight;
        }

        if (mLeftBezierControlY > mPageBottom) {
            mLeftBezierControlY = mPageBottom;
        }

        mLeftBezierPath.reset();
        mLeftBezierPath.moveTo(mCutLeftX, mCutLeftY);
        mLeftBezierPath.quadTo(mLeftBezierControlX, mLeftBezierControlY, mControlX, mControlY);

        // 右切点位于页面右边
        mCutRightX = mPageRight;
        // Where the cut line meets the right edge: (480 − 477) * −1 + 797 = 794 in the example.
        mCutRightY = (mPageRight - mControlX) * k + mControlY;

        float CO2x = (mCutRightX + mControlX) / 2;
        float CO2y = (mCutRightY + mControlY) / 2;

        mRightBezierControlX = CO2x + cacheLen;
        mRightBezierControlY = CO2y + mKp * cacheLen;

        if (mRightBezierControlX > mPageRight) {
            mRightBezierControlX = mPageRight;
        }

        if (mRightBezierControlY > mPageBottom) {
            mRightBezierControlY = mPageBottom;
        }

        // The right curve also ends near the top edge, so its control point is additionally kept
        // below mPageTop.
        if (mRightBezierControlY < mPageTop) {
            mRightBezierControlY = mPageTop;
        }

        mRightBezierPath.reset();
        mRightBezierPath.moveTo(mControlX, mControlY);
        mRightBezierPath.quadTo(mRightBezierControlX, mRightBezierControlY, mCutRightX, mCutRightY);

        // The page outline with the lifted corner replaced by the two curves; this is the front
        // page's visible area.
        mCutPath.reset();
        mCutPath.moveTo(mPageLeft, mPageTop);
        mCutPath.lineTo(mPageLeft, mPageBottom);

        mCutPath.lineTo(mCutLeftX, mCutLeftY);
        mCutPath.quadTo(mLeftBezierControlX, mLeftBezierControlY, mControlX, mControlY);
        mCutPath.quadTo(mRightBezierControlX, mRightBezierControlY, mCutRightX, mCutRightY);

        mCutPath.lineTo(mPageRight, mPageTop);
        mCutPath.close();
    }

    /**
     * Outlines the folded flap. It follows the right curve from the control point to a point near
     * its middle, draws a straight fold line to the left curve's midpoint, then follows the left
     * curve's second half back to the control point.
     */
    protected void calculateCurlPath() {
        mCurlPath.reset();
        mCurlPath.moveTo(mControlX, mControlY);
        PathMeasure oneMea = new PathMeasure(mRightBezierPath, false);
        float pos[] = new float[2];
        float length = 0;
        // Portrait pages taller than 320 use the right curve's exact middle; all other pages stop
        // at 23/48 of its length.
        if (mPageHeight > 320
                && mPageHeight > mPageWidth) {
            length = oneMea.getLength() / 2;
        } else {
            length = (oneMea.getLength() * 23) / 48;
        }
        oneMea.getPosTan(length, pos, null);
        mRightBezierMiddleX = pos[0];
        mRightBezierMiddleY = pos[1];
        Path path = new Path();

        oneMea.getSegment(0, length, path, true);
        mCurlPath.addPath(path);

        oneMea = new PathMeasure(mLeftBezierPath, false);
        pos[0] = 0;
        pos[1] = 0;
        length = oneMea.getLength();

        oneMea.getPosTan(length / 2, pos, null);

        mLeftBezierMiddleX = pos[0];
        mLeftBezierMiddleY = pos[1];

        mCurlPath.lineTo(mLeftBezierMiddleX, mLeftBezierMiddleY);

        path.reset();
        oneMea.getSegment(length / 2, length, path, true);
        mCurlPath.addPath(path);
    }

    /**
     * Builds the shadow cast on the next page next to the fold. When mControlY is at least
     * mPageHeight / 3, the reference length is a quarter of the control-to-corner distance;
     * otherwise it is a quarter of the distance to the top-left.
     */
    protected void calculateShadePath() {
        Path ctrPath = new Path();
        ctrPath.moveTo(mControlX, mControlY);
        if (mControlY >= mPageHeight / 3.0f) {
            ctrPath.lineTo(mPageRight, mPageBottom);
        } else {
            ctrPath.lineTo(mPageLeft, mPageTop);
        }
        PathMeasure oneMea = new PathMeasure(ctrPath, false);
        float len = oneMea.getLength();
        len /= 4.0f;

        float cacheKp = len / mLength;

        // The left shadow point moves only 0.1 of the x step, so the shadow stays narrow near the
        // left cut.
        mLeftShadeX = (float)(mLeftBezierMiddleX + (cacheKp * 0.1));
        mLeftShadeY = mLeftBezierMiddleY + mKp * cacheKp;

        mRightShadeX = mRightBezierMiddleX + cacheKp;
        mRightShadeY = mRightBezierMiddleY + mKp * cacheKp;

        mUnderShadePath.reset();

        mUnderShadePath.moveTo(mControlX, mControlY);

        // Outline runs along the right curve, out to the right shadow point, across to the left
        // shadow point, to the left cut point, and back along the left curve.
        mUnderShadePath.addPath(mRightBezierPath);
        mUnderShadePath.lineTo(mRightShadeX, mRightShadeY);

        mUnderShadePath.lineTo(mLeftShadeX, mLeftShadeY);

        mUnderShadePath.lineTo(mCutLeftX, mCutLeftY);
        mUnderShadePath.addPath(mLeftBezierPath);
        mUnderShadePath.close();

        // This is the y where the line through the two shadow points crosses x = 0: (xR·yL −
        // xL·yR) / (xR − xL).
        mDrawRect.bottom = (int)((mRightShadeX * mLeftShadeY - mLeftShadeX * mRightShadeY)
                / (mRightShadeX - mLeftShadeX));
        mDrawRect.left = 0;

        // Upward turns start the rectangle at the right cut's y and double its bottom; other turns
        // start at half that y.
        if (mDirection == DIRECTION_UP) {
            mDrawRect.top = (int)(mCutRightY);
            mDrawRect.bottom = mDrawRect.bottom * 2;
        } else {
            mDrawRect.top = (int)(mCutRightY/2.0f);
        }

        // Tops under 100 snap to 0, and the bottom is capped at the page bottom.
        if (mDrawRect.top < 100) {
            mDrawRect.top = 0;
        }

        if (mDrawRect.bottom > mPageBottom) {
            mDrawRect.bottom = (int)mPageBottom;
        }

        mDrawRect.right = (int)mPageRight;
    }
}
