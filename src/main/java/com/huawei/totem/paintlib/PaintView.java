/*
 * Hosts a drawing editor as an Android View, forwarding touches, tool settings and undo/redo to a
 * PaintServer that owns the drawing state. The server is created lazily from the first layout size
 * or from a PaintFile, saved into a PaintFile on detach and rebuilt from it on reattach. Each draw
 * sets a matrix that scales by the server's zoom and shifts by its offset, lets the server paint
 * the committed content, then draws the object still being edited on top and the frame outside the
 * clip. Setters write the shared PaintState defaults and, when the matching action is active, also
 * the open stroke.
 */
package com.huawei.totem.paintlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.totem.paintlib.state.BaseState;

/**
 * Editing view over a PaintServer. Nearly every public method dereferences mServer without a null
 * check, so it may be called only after the first onSizeChanged or the PaintFile constructor, and
 * not while the view is detached from its window.
 */
public class PaintView extends View {
    public static final int THUMBNAIL_WIDTH = 160;
    public static final int THUMBNAIL_HEIGHT = 70;

    /**
     * Null until onSizeChanged, restore or the PaintFile constructor creates it, and set back to
     * null in onDetachedFromWindow.
     */
    private PaintServer mServer = null;
    /**
     * Snapshot taken on detach; onAttachedToWindow restores from it only when the server is null.
     */
    private PaintFile mDetachedFile = null;

    /**
     * Reused by onDraw so no matrix is allocated per frame; it is reloaded from the canvas on
     * every draw, so nothing carries over between frames.
     */
    private Matrix mMatrix = new Matrix();

    /**
     * False only after restore(null), which makes the next onSizeChanged resize the default-sized
     * canvas to the view; true once a file was restored or that resize happened, after which size
     * changes only call adjustSize.
     */
    private boolean mSaved = true;
    private static final String TAG = "PaintView";

    public PaintView(Context context) {
        super(context);
        Log.i(TAG, "PaintView(Context context)");
        init(null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "PaintView(Context context, AttributeSet attrs) ");
        init(attrs);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.i(TAG, "PaintView(Context context, AttributeSet attrs, int defStyle)");
        init(attrs);

    }

    /**
     * A null file builds a blank canvas at PaintInfo's default size and leaves mSaved false, so
     * the first layout resizes it to the view.
     */
    public PaintView(Context context, PaintFile saver) {
        super(context);
        Log.i(TAG, "PaintView(Context context,PaintFile saver)");
        init(null);
        restore(saver);
    }

    /**
     * Calls quitAction before the PaintFile is built from the server; both dereference mServer, so
     * this throws while the view is detached.
     */
    public PaintFile getPaintFile() {
        Log.i(TAG, "PaintView getPaintFile()");
        mServer.quitAction();

        PaintFile server = new PaintFile(mServer);
        return server;

    }

    /**
     * Only prepares the shared ResourcePool and an optional move icon; the server is not created
     * here.
     */
    private void init(AttributeSet attrs) {

        ResourcePool pool = ResourcePool.createInstance(getContext());
        if (attrs != null) {
            // Read with a null namespace, so only an unprefixed move_icon attribute matches; -1
            // marks it absent and leaves the pool's icon id unchanged.
            int moveId = attrs.getAttributeResourceValue(null, "move_icon", -1);
            Log.i(TAG, "move_icon=" + moveId);
            if (moveId != -1) {
                pool.setMoveIcon(moveId);
            }
        }

    }

    /**
     * With an existing server the w and h arguments are ignored and reBuild(null) runs instead.
     */
    private void build(int w, int h) {
        if (mServer == null) {
            mServer = new PaintServer(getContext(), w, h);
        } else {
            mServer.reBuild(null);
        }
    }

    /**
     * A non-null file rebuilds the server from it and fits it to the view; null falls back to
     * build with PaintInfo's defaults, which for an existing server means reBuild(null).
     */
    private void restore(PaintFile paintFile) {
        Log.i(TAG, "PaintView.restore()");
        if (paintFile != null) {
            if (mServer == null) {
                mServer = new PaintServer(getContext(), paintFile);
            } else {
                mServer.reBuild(paintFile);
            }
            // Width and height are 0 before the first layout; onSizeChanged calls adjustSize again
            // with the real size.
            mServer.adjustSize(getWidth(), getHeight());
            mSaved = true;
        } else {
            mSaved = false;
            build(PaintInfo.DEFAULT_WIDTH, PaintInfo.DEFAULT_HEIGHT);
        }
    }

    public void setPaintFile(PaintFile paintFile) {
        Log.i(TAG, "PaintView.setPaintFile()");
        restore(paintFile);
        invalidate();
    }

    /**
     * No server builds one at the new size; an unsaved server is resized once; every path then
     * calls adjustSize. E.g. PaintView(context, null) laid out at 720x1200 resizes the default
     * canvas to 720x1200 and sets mSaved, so a later 1200x720 layout only adjusts.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i(TAG, "PaintView onSizeChanged() w=" + w + ";h=" + h);
        super.onSizeChanged(w, h, oldw, oldh);
        if (mServer == null) {
            build(w, h);
        } else if (!mSaved) {
            mSaved = true;
            mServer.resize(w, h);
        }
        mServer.adjustSize(w, h);
    }

    /**
     * The drawing is kept, and onAttachedToWindow builds the server from it again. Until then,
     * only onTouchEvent tolerates the null server; the other methods would throw.
     */
    protected void onDetachedFromWindow() {
        // Taken before destroy, because getPaintFile reads the live server.
        mDetachedFile = getPaintFile();
        mServer.destroy();
        mServer = null;
        super.onDetachedFromWindow();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A first attach has no snapshot and leaves creation to onSizeChanged; an existing server
        // is not replaced.
        if (mServer == null && mDetachedFile != null) {
            restore(mDetachedFile);
        }
    }

    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Clips to the scaled page in view coordinates so nothing drawn under the matrix spills
        // past it; drawFrame runs after this clip is popped.
        canvas.clipRect(mServer.mToLeft, mServer.mToTop, mServer.mToLeft + mServer.mScaledWidth,
                mServer.mToTop + mServer.mScaledHeight);

        boolean needSave = false;
        // Direct draw mode or the erase action draws into a separate layer the size of the view,
        // which the extra restore below composites back.
        if (mServer.getDrawMode() == PaintServer.DRAW_MODE_DIRECT || mServer.mPaintState.mAction == PaintAction.ACTION_ERASE) {
            needSave = true;
        }

        if (needSave) {
            Paint paint = new Paint();
            canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), paint, Canvas.ALL_SAVE_FLAG);
        }

        // preMatrix keeps the canvas matrix so it can be put back before the restores; mMatrix
        // starts from the same transform.
        Matrix preMatrix = canvas.getMatrix();
        canvas.getMatrix(mMatrix);
        // preScale applies the zoom before the existing transform and postTranslate adds the
        // offset after it, so with an identity start canvas point (x, y) lands at (x*scale +
        // toLeft, y*scale + toTop); e.g. scale 2 and offset (10, 20) put (5, 5) at (20, 30).
        mMatrix.preScale(mServer.mScale, mServer.mScale);
        mMatrix.postTranslate(mServer.mToLeft, mServer.mToTop);
        canvas.setMatrix(mMatrix);

        mServer.draw(canvas);

        // The object still being edited is not yet part of the server's drawing, so it is painted
        // here over it with the shared server paint.
        PaintObject obj = mServer.mState.mCurrent;

        if (obj != null) {
            Paint paint = ResourcePool.getInstance().getServerPaint();
            obj.draw(canvas, paint);
            // While continuous drawing is on, each frame invalidates the object's bounds again, so
            // it keeps redrawing without new touch events.
            if (mServer.mState.isContinuousDrawing()) {
                invalidate(getRefreshArea());
            }
        }

        canvas.setMatrix(preMatrix);

        // Pops the saveLayer first, then the initial save, which also lifts the clip before
        // drawFrame.
        if (needSave)
            canvas.restore();
        canvas.restore();
        mServer.drawFrame(canvas);
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "PaintView onSaveInstanceState");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "PaintView onRestoreInstanceState");
    }

    /**
     * Returns true even while detached, so the view keeps receiving the whole gesture; events are
     * simply dropped when there is no server.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mServer != null && mServer.mState != null) {
            mServer.mState.onTouchEvent(event);
            invalidate(getRefreshArea());
        }
        return true;
    }

    /**
     * With no object being edited, the server's width and height are returned from the origin,
     * unmapped. Otherwise the object's bounds are mapped to view coordinates, grown by 2 on each
     * side and truncated, e.g. (10.7, 20.2, 50.5, 60.9) becomes (8, 18, 52, 62).
     */
    public Rect getRefreshArea() {
        if (mServer.mState.mCurrent == null) {
            return new Rect(0, 0, mServer.mWidth, mServer.mHeight);
        } else {
            RectF br = mServer.mState.mCurrent.measureBound();

            if (br == null) {
                Log.e(TAG, "measureBound null");
                return new Rect(0, 0, 0, 0);
            }

            br.left = mServer.canvasToViewX(br.left);
            br.right = mServer.canvasToViewX(br.right);
            br.top = mServer.canvasToViewY(br.top);
            br.bottom = mServer.canvasToViewY(br.bottom);
            br.inset(-2, -2);
            return new Rect((int) br.left, (int) br.top, (int) br.right, (int) br.bottom);
        }

    }

    /**
     * The state returned by applyAction is ignored here; addSymbol and addText use it to create
     * their object.
     */
    public void setAction(int action) {
        Log.i(TAG, "PaintView setAction() action=" + action);
        mServer.applyAction(action);
    }

    /**
     * The color is always stored for later strokes. It reaches the open stroke only while the
     * action is ACTION_PEN.
     */
    public void setPenColor(int color) {
        Log.i(TAG, "PaintView setPenColor() color=" + color);
        mServer.mPaintState.mPenColor = color;
        if (mServer.mState.mAction == PaintAction.ACTION_PEN && mServer.mState.mStroke != null) {
            mServer.mState.mStroke.mColor = color;
            invalidate();
        }
    }

    /**
     * Only the three PaintStroke filters are copied onto the open stroke. Any other value is stored
     * but leaves the stroke unchanged.
     */
    public void setPenStyle(int style) {
        Log.i(TAG, "PaintView setPenStyle() style=" + style);
        mServer.mPaintState.mFilter = style;

        if (mServer.mState.mAction == PaintAction.ACTION_PEN && mServer.mState.mStroke != null) {
            switch (style) {
                case PaintStroke.FILTER_NONE:
                    if (mServer.mState.mStroke.mFilter != PaintStroke.FILTER_NONE) {
                        mServer.mState.mStroke.mFilter = PaintStroke.FILTER_NONE;
                    }
                    break;
                case PaintStroke.FILTER_EMBOSS:
                    if (mServer.mState.mStroke.mFilter != PaintStroke.FILTER_EMBOSS) {
                        mServer.mState.mStroke.mFilter = PaintStroke.FILTER_EMBOSS;
                    }
                    break;
                case PaintStroke.FILTER_BLUR:
                    if (mServer.mState.mStroke.mFilter != PaintStroke.FILTER_BLUR) {
                        mServer.mState.mStroke.mFilter = PaintStroke.FILTER_BLUR;
                    }
                    break;
            }

            // Runs in the pen case even when the style was not one of the three filters and the
            // stroke is unchanged.
            invalidate();
        }
    }

    /**
     * Same rule as setPenColor: always stored, copied to the open stroke only under ACTION_PEN.
     */
    public void setPenSize(int size) {
        Log.i(TAG, "PaintView setPenSize() size=" + size);
        mServer.mPaintState.mPenSize = size;
        if (mServer.mState.mStroke != null && mServer.mState.mAction == PaintAction.ACTION_PEN) {
            mServer.mState.mStroke.mSize = size;
            invalidate();
        }
    }

    public void setBgColor(int color) {
        Log.i(TAG, "PaintView setBgColor() color=" + color);
    }

    /**
     * Resizes regardless of mSaved and, unlike onSizeChanged, does not call adjustSize afterwards.
     */
    public void setCanvasSize(int w, int h) {
        Log.i(TAG, "PaintView setCanvasSize() w=" + w + ":h=" + h);
        mServer.resize(w, h);
        invalidate();
    }

    public byte[] getThumbnail() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Divides the canvas size by 8/3 of the display density, e.g. a 1200x900 canvas at density
        // 3.0 gives scale 8 and a 150x112 thumbnail.
        float scale = 8 * density / 3;
        int w = (int) (mServer.mPaintState.mWidth / scale);
        int h = (int) (mServer.mPaintState.mHeight / scale);
        Log.i(TAG, "PaintView getThumbnail() w=" + w + ":h=" + h + ":scale=" + scale);

        Bitmap bmp = mServer.getThumbnail(w, h);
        byte[] bts = PaintUtils.bitmapToByte(bmp);

        // Recycled after conversion because only the encoded bytes leave this method.
        if (bmp != null) {
            bmp.recycle();
        }

        return bts;

    }

    /**
     * ACTION_TEXT is the one addText applies. Text setters touch the open stroke only in that
     * action.
     */
    public void setTextColor(int color) {
        Log.i(TAG, "PaintView setTextColor() color=" + color);
        mServer.mPaintState.mTextColor = color;
        if (mServer.mState.mStroke != null && mServer.mState.mAction == PaintAction.ACTION_TEXT) {
            mServer.mState.mStroke.mColor = color;
            invalidate();
        }
    }

    public void setTextSize(int size) {
        Log.i(TAG, "PaintView setTextSize() size=" + size);
        mServer.mPaintState.mTextSize = size;
        if (mServer.mState.mAction == PaintAction.ACTION_TEXT && mServer.mState.mStroke != null) {
            mServer.mState.mStroke.mSize = size;
            invalidate();
        }
    }

    public void setTextFont(int font) {
        Log.i(TAG, "PaintView setTextFont() font=" + font);
        mServer.mPaintState.mTextFont = font;
        if (mServer.mState.mAction == PaintAction.ACTION_TEXT && mServer.mState.mStroke != null) {
            mServer.mState.mStroke.mFont = font;
            invalidate();
        }
    }

    public void setScale(float scale) {
        Log.i(TAG, "PaintView setScale() scale=" + scale);
        mServer.zoom(scale);
        invalidate();
    }

    /**
     * An object still being edited makes canRedo false and canUndo true whatever the server's
     * history holds; undo and redo both call quitAction before acting.
     */
    public boolean canRedo() {
        Log.i(TAG, "PaintView canRedo() canRedo=" + mServer.canRedo());
        if (mServer.mState.mCurrent != null) {
            return false;
        }
        return mServer.canRedo();
    }

    public boolean canUndo() {
        Log.i(TAG, "PaintView canUndo() canUndo=" + mServer.canUndo());
        if (mServer.mState.mCurrent != null) {
            return true;
        }
        return mServer.canUndo();
    }

    public void redo() {
        Log.i(TAG, "PaintView redo()");
        mServer.quitAction();
        mServer.redo();
        invalidate();
    }

    public void undo() {
        Log.i(TAG, "PaintView undo()");
        mServer.quitAction();
        mServer.undo();
        invalidate();
    }

    public int getAction() {
        Log.i(TAG, "PaintView getAction() action=" + mServer.mState.mAction);
        return mServer.mState.mAction;
    }

    public int getPenColor() {
        Log.i(TAG, "PaintView getPenColor() color=" + mServer.mPaintState.mPenColor);
        return mServer.mPaintState.mPenColor;
    }

    public int getPenStyle() {
        Log.i(TAG, "PaintView getPenStyle() style=" + mServer.mPaintState.mFilter);
        return mServer.mPaintState.mFilter;
    }

    public int getPenSize() {
        Log.i(TAG, "PaintView getPenSize() size=" + mServer.mPaintState.mPenSize);
        return mServer.mPaintState.mPenSize;
    }

    public int getTextColor() {
        Log.i(TAG, "PaintView getTextColor() color=" + mServer.mPaintState.mTextColor);
        return mServer.mPaintState.mTextColor;
    }

    public int getTextSize() {
        Log.i(TAG, "PaintView getTextSize() size=" + mServer.mPaintState.mTextSize);
        return mServer.mPaintState.mTextSize;
    }

    public int getTextFont() {
        Log.i(TAG, "PaintView getTextFont() font=" + mServer.mPaintState.mTextFont);
        return mServer.mPaintState.mTextFont;
    }

    public int getCanvasHeight() {
        Log.i(TAG, "PaintView getCanvasHeight() height=" + mServer.mPaintState.mHeight);
        return mServer.mPaintState.mHeight;
    }

    public int getCanvasWidth() {
        Log.i(TAG, "PaintView getCanvasWidth() width=" + mServer.mPaintState.mWidth);
        return mServer.mPaintState.mWidth;
    }

    public int getBgColor() {
        Log.i(TAG, "PaintView getBgColor() color=" + mServer.mPaintState.mBackground);
        return mServer.mPaintState.mBackground;
    }

    public float getScale() {
        Log.i(TAG, "PaintView getScale() scale=" + mServer.mScale);
        return mServer.mScale;
    }

    /**
     * The argument is only logged; the server ends whatever action is current.
     */
    public void endAction(int action) {
        Log.i(TAG, "PaintView endAction() action=" + action);
        mServer.endAction();
        invalidate();
    }

    public void clearCanvas() {
        Log.i(TAG, "PaintView clearCanvas()");
        mServer.clear();
        invalidate();
    }

    /**
     * Applying ACTION_SYMBOL yields the state that creates the object, which is then placed at the
     * server's posX and posY.
     */
    public void addSymbol(Bitmap bitmap) {
        Log.i(TAG, "PaintView addSymbol() bitmap");
        BaseState state = mServer.applyAction(PaintAction.ACTION_SYMBOL);
        PaintObject obj = state.createObject();
        obj.setBitmap(bitmap);
        obj.move(mServer.posX(), mServer.posY());
        invalidate();
    }

    /**
     * Same flow as the Bitmap overload, with the image given by resource id.
     */
    public void addSymbol(int resId) {
        Log.i(TAG, "PaintView addSymbol() resId");
        BaseState state = mServer.applyAction(PaintAction.ACTION_SYMBOL);
        PaintObject obj = state.createObject();
        obj.setBitmap(resId);
        obj.move(mServer.posX(), mServer.posY());
        invalidate();

    }

    /**
     * Same flow under ACTION_TEXT, with the string set on the new object.
     */
    public void addText(String text) {
        Log.i(TAG, "addText");
        BaseState state = mServer.applyAction(PaintAction.ACTION_TEXT);
        PaintObject obj = state.createObject();
        obj.setString(text);
        obj.move(mServer.posX(), mServer.posY());
        invalidate();

    }

    /**
     * The listener is held by the server, so this needs a live server.
     */
    public void setActionChangeListener(ActionChangedListener listener) {
        mServer.setActionChangeListener(listener);
    }

    public int getMode() {
        Log.i(TAG, "PaintView getMode =" + mServer.mPaintState.mMode);
        return mServer.mPaintState.mMode;
    }

    public void setMode(int mode) {
        Log.i(TAG, "PaintView setMode =" + mode);

        mServer.applyMode(mode);
    }

    /**
     * Callback registered through setActionChangeListener; it receives the new action id.
     */
    public interface ActionChangedListener {
        public void onActionChanged(int action);
    }
}
