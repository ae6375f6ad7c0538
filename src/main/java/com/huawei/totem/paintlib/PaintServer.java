/*
 * Holds the board's object list, an off-screen bitmap cache and the view transform, and routes
 * input through a state object chosen from the current mode and action. add cuts any redo tail and
 * paints the new object into the cache. undo and redo move mPaintState.mIndex, the last visible
 * object: undo replays the cache from the start and redo paints one object. draw either shows the
 * cache or, when the bitmap could not be allocated, replays the visible objects directly.
 * adjustSize, zoom and restrictBoundary keep mScale, mToLeft and mToTop in step for the view and
 * board coordinate conversions.
 */
package com.huawei.totem.paintlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.Log;

import com.huawei.totem.paintlib.state.BaseState;
import com.huawei.totem.paintlib.state.EraseState;
import com.huawei.totem.paintlib.state.MoveState;
import com.huawei.totem.paintlib.state.PenState;
import com.huawei.totem.paintlib.state.SymbolState;
import com.huawei.totem.paintlib.state.TextState;
import com.huawei.totem.paintlib.state.ViewState;

import java.util.ArrayList;

/**
 * 画板管理引擎， 提供渲染/状态管理的前期业务处理
 */
public class PaintServer {
    private static final String TAG = "PaintServer";
    /**
     * In direct mode every visible object is replayed onto the target canvas on each draw; in
     * cache mode the objects are kept pre-rendered in mBitmap.
     */
    public static final int DRAW_MODE_DIRECT = 0;
    public static final int DRAW_MODE_CACHE = 1;

    /** 当前画板显示比例， 默认 1：1 */
    public float mScale = 1.0f;
    /** 当前画板位置 */
    public float mToLeft = 0.0f;
    public float mToTop = 0.0f;

    /** 缩放后画板大小 */
    public int mScaledWidth = 0;
    public int mScaledHeight = 0;

    /**
     * View size in pixels set by adjustSize, as opposed to mPaintState.mWidth and mHeight, which
     * are the board size; both feed the scale and centring maths.
     */
    public int mWidth = 0;
    public int mHeight = 0;

    /**
     * Board size, colours, mode, action and undo cursor: mIndex is the last visible object in
     * mList and mCount the number of objects, so entries after mIndex form the redo tail.
     */
    public PaintInfo mPaintState = null;
    /**
     * Current input state built by makeState and replaced whenever the mode or action changes.
     */
    public BaseState mState = null;

    /** VIEW的直接像素缓冲区 */
    private Canvas mCanvas = null;
    /**
     * Allocated by initialize at board size; mCanvas draws into it and is only used while the mode
     * is DRAW_MODE_CACHE.
     */
    private Bitmap mBitmap = null;

    /**
     * 画板图形对象链表
     */
    public ArrayList<PaintObject> mList = new ArrayList<PaintObject>(0);

    /**
     * Told of each accepted action switch in applyAction; cleared by destroy.
     */
    private PaintView.ActionChangedListener mActionListener = null;
    public Context mContext = null;

    /** 画布渲染模式，为缓冲或是直接 */
    private int mCacheMode = DRAW_MODE_CACHE;

    /** Constructor methods */
    public PaintServer(Context context, int w, int h) {
        // Builds an empty board of w by h. The pool is set up before reBuild because add, redraw
        // and draw get their paints from ResourcePool.getInstance().
        Log.i(TAG, "PaintServer PaintServer(): w=" + w + ";h=" + h);
        mContext = context;

        // 初始化资源池实例
        ResourcePool.createInstance(context);
        reBuild(w, h);
    }

    /**
     * Restores a saved board, or a default-sized empty one when data is null; reBuild(data) also
     * fills the cache at once.
     */
    public PaintServer(Context context, PaintFile data) {
        Log.i(TAG, "PaintServer PaintServer()");
        mContext = context;

        // 初始化资源池实例
        ResourcePool.createInstance(context);

        if (data != null) {
            reBuild(data);
        } else {
            // 创建缺省大小为 320*480 的画板
            reBuild(PaintInfo.DEFAULT_WIDTH, PaintInfo.DEFAULT_HEIGHT);
        }
    }

    /**
     * Same as the PaintFile constructor but sets up the pool with createInstanceEx; the value of
     * extended is never read, only the choice of overload matters.
     */
    public PaintServer(Context context, PaintFile data, boolean extended) {
        Log.i(TAG, "PaintServer PaintServer()");
        mContext = context;

        // 初始化资源池实例
        ResourcePool.createInstanceEx(context);

        if (data != null) {
            reBuild(data);
        } else {
            // 创建缺省大小为 320*480 的画板
            reBuild(PaintInfo.DEFAULT_WIDTH, PaintInfo.DEFAULT_HEIGHT);
        }
    }

    /**
     * Releases the cache bitmap, the state and every object, and the server cannot be used
     * afterwards because mPaintState is null. A bitmap handed out earlier by getBitmap is the same
     * object and is recycled too.
     */
    public void destroy() {
        mCanvas = null;

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        mActionListener = null;
        mContext = null;

        mPaintState = null;

        if (mState != null) {
            mState.destroy();
            mState = null;
        }

        if (mList != null) {
            int s = mList.size();

            for (int i = 0; i < s; i++) {
                mList.get(i).destroy();
            }
        }

        mList.clear();
    }

    /** Business methods */
    public void reBuild(PaintFile data) {
        // Order matters: restore sets mPaintState, whose size initialize needs to build the
        // bitmap, and redraw needs that bitmap to replay the restored objects.
        restore(data);

        initialize();

        redraw();
    }

    /**
     * Starts a new board state of w by h with the default pen size scaled for the device by
     * PaintInfo.scaleWidth.
     */
    public void reBuild(int w, int h) {
        mPaintState = new PaintInfo();
        mPaintState.mPenSize = PaintInfo.scaleWidth(mContext, PaintInfo.DEFAULT_STROKE_WIDTH);
        mPaintState.mWidth = w;
        mPaintState.mHeight = h;

        initialize();

        // The state is built after initialize, from the mode and action of the new PaintInfo.
        mState = makeState(mPaintState.mMode, mPaintState.mAction);
    }

    /** 从指定的绘图数据恢复数据链表 */
    private void restore(PaintFile data) {
        // The saved PaintInfo is used as it is, so its mIndex and mCount resume the saved undo
        // position; each stored object is wrapped in a new PaintObject in saved order.
        mPaintState = data.state;
        mList = new ArrayList<PaintObject>();

        for (int i = 0; i < data.list.size(); i++) {
            PaintFile.PurePaintObject o = data.list.get(i);
            PaintObject obj = new PaintObject(o);
            mList.add(obj);
        }

        mState = makeState(mPaintState.mMode, mPaintState.mAction);
    }

    // 初始化内部数据
    private void initialize() {
        // Keeps the bitmap when its size matches the board and otherwise recycles and reallocates
        // it. Any Throwable, such as an out-of-memory error, switches to direct mode, and a later
        // successful call switches back to cache mode.
        Log.i(TAG, "PaintServer initialize()");

        try {
            // 分配基准画布内存, 如果分配失败则采用直接绘图方式
            if (mBitmap == null) {
                mBitmap = Bitmap.createBitmap(mPaintState.mWidth, mPaintState.mHeight, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
            } else {
                if (mBitmap.getWidth() != mPaintState.mWidth || mBitmap.getHeight() != mPaintState.mHeight) {
                    mBitmap.recycle();
                    mBitmap = null;

                    mBitmap = Bitmap.createBitmap(mPaintState.mWidth, mPaintState.mHeight, Bitmap.Config.ARGB_8888);
                    mCanvas = new Canvas(mBitmap);
                }
            }

            // 缓冲模式
            mCacheMode = DRAW_MODE_CACHE;
        } catch (Throwable e) {
            Log.e(TAG, "Create bitmap failed , maybe out of memory!");
            // 采用直接绘图
            mCacheMode = DRAW_MODE_DIRECT;
        }
    }

    /**
     * Sets the shared stroke defaults: anti-aliased, dithered, outline only, with round joins and
     * caps so thick strokes end smoothly.
     */
    public static void initPaint(Paint paint) {

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBackground(int color) {
        mPaintState.mBackground = color;
    }

    public int size() {
        return mList.size();
    }

    public PaintObject get(int index) {
        return mList.get(index);
    }

    /**
     * Adding after an undo discards the redo tail first. Example: 5 objects with mIndex 2 and
     * mCount 5; removeTail(2) drops indices 4 and 3, then the add leaves 4 objects with mIndex 3
     * and mCount 4. In cache mode only the new object is painted, on top of the existing cache.
     */
    public void add(PaintObject obj) {
        // 删除 index 位置之后节点
        if (mPaintState.mIndex < mPaintState.mCount - 1) {
            removeTail(mPaintState.mIndex);
        }

        // 往链表中添加新元素
        mList.add(obj);

        mPaintState.mIndex++;
        mPaintState.mCount++;

        if (mCacheMode == DRAW_MODE_CACHE) {
            obj.draw(mCanvas, ResourcePool.getInstance().getServerPaint());
        }
    }

    /**
     * Removes from the end until index is the last position, so every object after index goes;
     * with index -1 the list ends empty. mCount is then set to the remaining size.
     */
    private void removeTail(int index) {
        int end = mList.size() - 1;
        while (index < end) {
            mList.remove(end);
            end = mList.size() - 1;
        }

        mPaintState.mCount = mList.size();
    }

    public boolean canUndo() {
        // True while at least one object is visible; mIndex -1 means none are.
        return mPaintState.mIndex >= 0;
    }

    public boolean canRedo() {
        // True when objects past mIndex remain from earlier undos.
        return mPaintState.mIndex < mPaintState.mCount - 1;
    }

    // 执行一次撤销操作
    public void undo() {
        Log.i(TAG, "PaintServer undo()");
        if (canUndo()) {
            // Stepping back cannot be done by painting over the cache, so redraw rebuilds it from
            // object 0 up to the new mIndex.
            mPaintState.mIndex--;

            redraw();
        }

    }

    // 执行一次重做操作
    public void redo() {
        Log.i(TAG, "PaintServer redo()");

        if (canRedo()) {
            // Redo only paints the newly visible object over the cache, which already shows
            // everything before it; in direct mode nothing is drawn here and the next draw replays
            // the list.
            mPaintState.mIndex++;

            if (mCacheMode == DRAW_MODE_CACHE) {
                PaintObject obj = mList.get(mPaintState.mIndex);
                obj.draw(mCanvas, ResourcePool.getInstance().getServerPaint());
            }
        }
    }

    public int getDrawMode() {
        return mCacheMode;
    }

    /**
     * 画板渲染
     */

    // 默认渲染 Bitmap 画板
    public void draw(Canvas canvas) {
        // Cache mode draws the pre-rendered bitmap at the canvas origin; direct mode replays every
        // visible object.
        if (mCacheMode == DRAW_MODE_CACHE) {
            canvas.drawBitmap(mBitmap, 0, 0, ResourcePool.getInstance().getBitmapPaint());
        } else {
            directDraw(canvas);
        }
    }

    // 绘制画板外框
    public void drawFrame(Canvas canvas) {
        // The dashed outline is drawn only when the scaled board is smaller than the view in
        // either direction; inset(-1, -1) grows the rectangle so it lies one pixel outside the
        // board.
        if (mScaledWidth < mWidth || mScaledHeight < mHeight) {
            RectF r = new RectF(mToLeft, mToTop, mToLeft + mScaledWidth, mToTop + mScaledHeight);

            r.inset(-1, -1);

            Path p = new Path();
            p.addRect(r, Path.Direction.CCW);
            Paint pt = ResourcePool.getInstance().getDashPaint();
            canvas.drawPath(p, pt);
        }
    }

    public void apply(Canvas canvas, PaintObject obj) {
        if (obj != null) {
            switch (obj.mAction) {
            case PaintAction.ACTION_ERASE:
                // Only an erase is committed here, into the cache when there is one. Other actions
                // are ignored.
                if (mCacheMode == DRAW_MODE_CACHE) {
                    obj.draw(mCanvas, ResourcePool.getInstance().getServerPaint());
                } else {
                    obj.draw(canvas, ResourcePool.getInstance().getServerPaint());
                }
                break;
            }
        }
    }

    /**
     * Get image thumb.
     * 
     * @param w
     *            The width of the thumbnail.
     * @param h
     *            The height of the thumbnail.
     * 
     * @return thumbnail of paint original image, or null in direct draw mode.
     */
    public Bitmap getThumbnail(int w, int h) {
        // Scales the cache bitmap without filtering. A failure such as running out of memory is
        // logged and gives null, as does direct mode.
        Log.i(TAG, "PaintServer getThumbnail() w=" + w + " h=" + h);

        Bitmap bitmap = null;

        if (mCacheMode == DRAW_MODE_CACHE) {
        	try {
        		bitmap = Bitmap.createScaledBitmap(mBitmap, w, h, false);
        	} catch (Throwable e) {
        		Log.e(TAG, e.getMessage());
        	}
        }
        
        return bitmap;
    }

    /**
     * Replays objects 0 to mIndex in list order with the server paint, so later objects cover
     * earlier ones and undone ones are skipped.
     */
    public void directDraw(Canvas canvas) {
        int i;

        Paint pt = ResourcePool.getInstance().getServerPaint();

        for (i = 0; i <= mPaintState.mIndex; i++) {
            PaintObject obj = mList.get(i);
            obj.draw(canvas, pt);
        }
    }

    public void redraw() {
        if (mCacheMode != DRAW_MODE_DIRECT) {
            int i;

            // CLEAR mode makes every pixel transparent whatever colour is passed, wiping the cache
            // before the visible objects are replayed.
            mCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);

            Paint pt = ResourcePool.getInstance().getServerPaint();

            for (i = 0; i <= mPaintState.mIndex; i++) {
                PaintObject obj = mList.get(i);
                obj.draw(mCanvas, pt);
            }
        }
    }

    /**
     * Returns the live cache itself; it is null if the first allocation failed.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void clear() {
        // Setting mIndex to -1 makes removeTail empty the list. redraw then wipes the cache, and
        // applyAction(ACTION_PEN) switches to PenState and notifies the listener.
        mPaintState.mIndex = -1;
        mPaintState.mCount = 0;

        // 清除页面，实际只需删除全部画板对象
        removeTail(mPaintState.mIndex);
        redraw();

        applyAction(PaintAction.ACTION_PEN);
    }

    public PaintObject createObject(int action) {
        PaintObject object = new PaintObject(action);

        // Pen and erase take pen colour and size, and text takes text colour and size. Symbol and
        // text are wrapped in DecoratedPaintObject. Any other action returns a plain PaintObject
        // with no stroke set.
        switch (action) {
        case PaintAction.ACTION_PEN:
            PaintStroke stroke = new PaintStroke(action, mPaintState.mPenColor, mPaintState.mFilter,
                    mPaintState.mPenSize, mPaintState.mTextFont);

            object.setStroke(stroke);
            break;
        case PaintAction.ACTION_ERASE:
            // Erase 和笔使用相同的画笔参数
            stroke = new PaintStroke(action, mPaintState.mPenColor, mPaintState.mFilter, mPaintState.mPenSize,
                    mPaintState.mTextFont);
            object.setStroke(stroke);
            break;

        case PaintAction.ACTION_TEXT:
            stroke = new PaintStroke(action, mPaintState.mTextColor, mPaintState.mFilter, mPaintState.mTextSize,
                    mPaintState.mTextFont);
            object.setStroke(stroke);

            object = new DecoratedPaintObject(object, DecoratedPaintObject.FLAG_MOVE | DecoratedPaintObject.FLAG_RECT);
            break;
        case PaintAction.ACTION_SYMBOL:
            object = new DecoratedPaintObject(object, DecoratedPaintObject.FLAG_MOVE | DecoratedPaintObject.FLAG_RECT);
            break;
        }

        return object;
    }

    /**
     * Passes the request to the current state, so mState must not be null here.
     */
    public void quitAction() {
        mState.quitAction();
    }

    /**
     * 注册动作切换事件监听者
     * 
     * @param l
     */
    public void setActionChangeListener(PaintView.ActionChangedListener l) {
        mActionListener = l;
    }

    // 重新调整画板大小
    public void resize(int width, int height) {
        // Changes the board size, reallocating the cache if the size differs, then repaints the
        // visible objects into it. The view transform is not recomputed here; adjustSize does
        // that.
        Log.i(TAG, "PaintServer resize() w=" + width + ";h=" + height);

        mPaintState.mWidth = width;
        mPaintState.mHeight = height;

        initialize();

        redraw();
    }

    // 缩放画板
    public void zoom(float scale) {
        Log.i(TAG, "PaintServer zoom() =" + scale);

        // Zoom only applies while the current state's action is move; otherwise the call is ignored.
        if (mState.mAction == PaintAction.ACTION_MOVE) {
            // 根据页面中心点调整 mToLeft, mToTop 的位置，缩小的时候中心点不变
            // 取中心点位置
            float fromCenter = mWidth / 2 - mToLeft;
            // fromCenter is the distance from the board's left edge to the view centre, rescaled
            // from the old mScale to the new scale, and mToLeft is shifted so the same board point
            // stays at the centre. Example: view 480 wide, mToLeft 0, mScale 1 and scale 2 give
            // fromCenter 480 and mToLeft -240, and board x 240 still maps to view x 240.
            fromCenter = fromCenter / mScale * scale;
            mToLeft += mWidth / 2 - mToLeft - fromCenter;

            fromCenter = mHeight / 2 - mToTop;
            fromCenter = fromCenter / mScale * scale;
            mToTop += mHeight / 2 - mToTop - fromCenter;
            // 重新计算缩放后的高度
            mScaledWidth = (int) (mPaintState.mWidth * scale);
            mScaledHeight = (int) (mPaintState.mHeight * scale);

            // Clamping runs after the new offsets and sizes are set, and mScale is updated last
            // because the lines above divide by the old value. Continuing the example with a
            // 320-wide board, mScaledWidth 640 allows mToLeft down to -160, so -240 becomes -160.
            restrictBoundary();

            mScale = scale;
        }
    }

    /**
     * 坐标变换 转换一个点到画板坐标系
     */
    public float viewToCanvasX(float x) {
        // Inverse of canvasToViewX. Example: with mScale 0.5 and mToLeft 10, view x 60 maps to
        // board x 100.
        float targetX = (x - mToLeft) / mScale;
        return targetX;
    }

    public float viewToCanvasY(float y) {
        float targetY = (y - mToTop) / mScale;
        return targetY;
    }

    /**
     * 坐标变换 转换一个点到视图坐标系
     */
    public float canvasToViewX(float x) {
        // View position is mScale times the board position plus the offset; with mScale 0.5 and
        // mToLeft 10, board x 100 gives view x 60.
        float targetX = mScale * x + mToLeft;
        return targetX;
    }

    public float canvasToViewY(float y) {
        float targetY = mScale * y + mToTop;
        return targetY;
    }

    /**
     * 调整画板位置和显示比例
     */
    public void adjustSize(int w, int h) {
        // Fits the whole board into a w by h view and centres it; a zero width or height leaves
        // every field unchanged.
        Log.i(TAG, "PaintServer adjustSize() w=" + w + ";h=" + h);

        if (w == 0 || h == 0) {
            return;
        }

        mWidth = w;
        mHeight = h;

        // 计算显示比例，无论放大还是缩小，都要完整显示画板
        // 取长宽比例中较小者作为缩放比例
        float scaleX = ((float) w) / mPaintState.mWidth;
        float scaleY = ((float) h) / mPaintState.mHeight;

        // The smaller ratio fits both dimensions. Example: view 480x800 and board 320x480 give
        // scaleX 1.5 and scaleY 1.67, so mScale 1.5, scaled size 480x720, mToLeft 0 and mToTop 40.
        mScale = (scaleX < scaleY ? scaleX : scaleY);
        // 计算位置偏移
        mScaledWidth = (int) (mScale * mPaintState.mWidth);
        mScaledHeight = (int) (mScale * mPaintState.mHeight);

        // The subtraction and halving are done in int, so an odd gap rounds toward zero before it
        // is stored as a float.
        mToLeft = (w - mScaledWidth) / 2;
        mToTop = (h - mScaledHeight) / 2;

        Log.i(TAG, "PaintServer  transform() : scale=" + mScale + ";sW=" + mScaledWidth + ";sH=" + mScaledHeight
                + ";left=" + mToLeft + ";top=" + mToTop);
    }

    // 根据 mToLeft, mToTop 的值计算动作发生的位置
    public float posX() {
        // Picks where a new item appears: 50 board units in when the board's left edge is visible,
        // otherwise the board point under view x 50, so the item lands inside the visible area
        // when the board is panned; posY follows the same rule vertically.
        float x;

        if (mToLeft >= 0) {
            x = 50;
        } else {
            x = viewToCanvasX(50);
        }

        return x;
    }

    public float posY() {
        float y;

        if (mToTop >= 0) {
            y = 50;
        } else {
            y = viewToCanvasY(50);
        }

        return y;
    }

    /**
     * 防止画布移出可视范围而无法看到
     */
    public void restrictBoundary() {
        // When the scaled board is wider than the view, mToLeft is kept between -(mScaledWidth -
        // mWidth) and 0 so no gap shows at either edge; otherwise the board is centred. Example: a
        // 640 board in a 480 view allows -160 to 0. The vertical axis follows the same rule.
        if (mScaledWidth > mWidth) {
            if (mToLeft > 0) {
                mToLeft = 0;
            } else if (mToLeft < -(mScaledWidth - mWidth)) {
                mToLeft = -(mScaledWidth - mWidth);
            }
        } else {
            mToLeft = (mWidth - mScaledWidth) / 2;
        }

        if (mScaledHeight > mHeight) {
            if (mToTop > 0) {
                mToTop = 0;
            } else if (mToTop < -(mScaledHeight - mHeight)) {
                mToTop = -(mScaledHeight - mHeight);
            }
        } else {
            mToTop = (mHeight - mScaledHeight) / 2;
        }
    }

    /**************************************************/
    /** 状态机的处理 */
    /**************************************************/
    public BaseState getState() {
        return mState;
    }

    /** 操作模式的改变 */
    public BaseState applyMode(int mode) {
        BaseState state;

        // Re-applying the current mode keeps the existing state object, and a new mode rebuilds
        // the state with the current action. Unlike applyAction, this calls neither the listener
        // nor finishOperation.
        if (mPaintState.mMode == mode) {
            state = mState;
        } else {
            mPaintState.mMode = mode;
            mState = makeState(mode, mPaintState.mAction);
            state = mState;
        }

        return state;
    }

    /** 操作动作的改变 */
    public BaseState applyAction(int action) {
        Log.i(TAG, "PaintServer applyAction() action=" + action);

        BaseState state;

        // Only the actions between ACTION_BEGIN and ACTION_END switch state; any other value
        // returns the current state unchanged. The listener is told before the switch, and the old
        // state finishes its operation before it is replaced. Changing action always forces
        // MODE_EDIT.
        if (action > PaintAction.ACTION_BEGIN && action < PaintAction.ACTION_END) {
            if (mActionListener != null) {
                mActionListener.onActionChanged(action);
            }

            mPaintState.mAction = action;
            // 动作切换的同时，模式切换到编辑模式
            mPaintState.mMode = PaintAction.MODE_EDIT;

            mState.finishOperation();

            mState = makeState(mPaintState.mMode, action);

            state = mState;
        } else {
            state = mState;
        }

        return state;
    }

    // 恢复一个基本模式，仅用于多点触摸的时候多点起效时调用
    public void endAction() {
        // Makes the same call as quitAction on the current state.
        mState.quitAction();
    }

    // 创建一个状态
    private BaseState makeState(int mode, int action) {
        BaseState state = null;

        // MODE_VIEW gives ViewState whatever the action. In other modes an action outside move to
        // text yields null.
        if (mode == PaintAction.MODE_VIEW) {
            state = new ViewState(this);
        } else {
            switch (action) {
            case PaintAction.ACTION_MOVE:
                state = new MoveState(this);
                break;
            case PaintAction.ACTION_PEN:
                state = new PenState(this);
                break;
            case PaintAction.ACTION_ERASE:
                state = new EraseState(this);
                break;
            case PaintAction.ACTION_SYMBOL:
                state = new SymbolState(this);
                break;
            case PaintAction.ACTION_TEXT:
                state = new TextState(this);
                break;
            }
        }

        return state;
    }
}
