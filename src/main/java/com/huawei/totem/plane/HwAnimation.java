/*
 * Plays a view transition by drawing a snapshot of the view on a temporary overlay. startAnimation
 * renders the target view into mBitmap, hides the view and adds an AnimationView covering the
 * android.R.id.content container. Each onDraw of that overlay calls getTransformation, which turns
 * the drawing time into progress, interpolates it and passes it with the bitmap to the subclass's
 * applyTransformation. On expiry the view is shown again, the listener is told, and a message to
 * mHandler recycles the bitmap and removes the overlay.
 */
package com.huawei.totem.plane;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import java.util.Random;

public abstract class HwAnimation implements Cloneable {
	public static final int ZORDER_NORMAL = 0;
	public static final int ZORDER_TOP = 1;
	public static final int ZORDER_BOTTOM = -1;
	public static final int ABSOLUTE = 0;
	public static final int RELATIVE_TO_SELF = 1;
	public static final int RELATIVE_TO_PARENT = 2;
	public static final int START_ON_FIRST_FRAME = -1;
	public static final int INFINITE = -1;
	public static final int RESTART = 1;
	public static final int REVERSE = 2;
	public static final int DIRECTION_POSITIVE = 0;
	public static final int DIRECTION_REVERSE = 1;
	public static final int MSG_ANIMATION_START= 1001;
	public static final int MSG_ANIMATION_END= 1002;
	public static final int MSG_ANIMATION_REPEAT = 1003;
	AnimationListener mListener;
	Interpolator mInterpolator;
	int mPaddingLeft;
	int mPaddingTop;
	int mPaddingRight;
	int mPaddingBottom;
	boolean mEnded = false;
	boolean mStarted = false;
	boolean mCycleFlip = false;
	boolean mInitialized = false;
	boolean mFillBefore = true;
	boolean mFillAfter = false;
	boolean mFillEnabled = false;
	long mStartTime = -1;
	long mDuration;
	long mStartOffset;
	int mRepeatCount = 0;
	int mRepeated = 0;
	int mRepeatMode = RESTART;
	int mDirection = DIRECTION_POSITIVE;
	public Rect mRect;
	Rect mDrawRect;
	public Bitmap mBitmap;
	Bitmap mBackBitmap;
	public AnimationView mAnimationView;
	private boolean mMore = true;
	public ViewGroup mContentParentView;
	public View mView;
	/**
	 * Set once the animation ends or its snapshot fails; AnimationView.onDraw stops calling
	 * getTransformation while it is true, and reset clears it.
	 */
	private boolean mEndFlag = false;
	/**
	 * Random head start picked on the first forward frame whose progress is exactly 0, in the
	 * range [0, 0.04), and added to later forward frames.
	 */
	private float mPercent = 0.0f;
	
	/**
	 * Created without a Looper argument, so it binds to the constructing thread; the end cleanup
	 * runs as a later queued message rather than inside getTransformation.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG_ANIMATION_END:
				if (null != mBitmap) {
					mBitmap.recycle();
					mBitmap = null;
				}
				mContentParentView.removeView(mAnimationView);
				
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Installs the default interpolator, since getTransformation calls mInterpolator without a
	 * null check.
	 */
	public HwAnimation() {
		ensureInterpolator();
		mDrawRect = new Rect();	
	}

	@Override
	protected HwAnimation clone() throws CloneNotSupportedException {
		final HwAnimation animation = (HwAnimation) super.clone();
		return animation;
	}

	/**
	 * Clears progress state and makes a fresh mDrawRect; mStarted, mEnded and mRepeated are
	 * cleared only by setStartTime.
	 */
	public void reset() {
		mStartTime = -1;
		mInitialized = false;
		mCycleFlip = false;
		mMore = true;
		mEndFlag = false;		
		mDrawRect = new Rect();
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}
	
	public void setBackBitmap(Bitmap backBitmap) {
		mBackBitmap = backBitmap;
	}
	
	public void setPadding(int l, int t, int r, int b) {
		mPaddingLeft = l;
		mPaddingTop = t;
		mPaddingRight = r;
		mPaddingBottom = b;
	}
	
	public boolean isInitialized() {
		return mInitialized;
	}

	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		reset();
		mInitialized = true;
	}
	
	public void setInterpolator(Context context, int resID) {
		setInterpolator(AnimationUtils.loadInterpolator(context, resID));
	}
	
	public void setInterpolator(Interpolator i) {
		mInterpolator = i;
	}
	
	public void setStartOffset(long startOffset) {		
		mStartOffset = startOffset;
	}

	public void setDuration(long durationMillis) {
		if (durationMillis < 0) {
			throw new IllegalArgumentException("Animation duration cannot be negative");
		}

		mDuration = durationMillis;
	}
	
	public void scaleCurrentDuration(float scale) {
		mDuration = (long) (mDuration * scale);
	}
	
	public void setStartTime(long startTimeMillis) {
		mStartTime = startTimeMillis;
		mEnded = false;
		mStarted = false;
		mCycleFlip = false;
		mRepeated = 0;
		mMore = true;
	}
	
	public void setDirection(int direction) {
		if ( direction == DIRECTION_POSITIVE || direction == DIRECTION_REVERSE) {
			mDirection = direction;
		}
	}
	
	public int getDirection() {
		return mDirection;
	}
	
	/**
	 * Passing -1 defers the start: the first getTransformation call stores its currentTime as
	 * mStartTime.
	 */
	public void start() {
		setStartTime(-1);
	}
	
	public void startNow() {
		setStartTime(AnimationUtils.currentAnimationTimeMillis());
	}

	public boolean isFillEnabled() {
		return mFillEnabled;
	}

	public void setFillEnabled(boolean fillEnabled) {
		this.mFillEnabled = fillEnabled;
	}

	public void setFillBefore(boolean fillBefore) {
		mFillBefore = fillBefore;
	}

	public void setFillAfter(boolean fillAfter) {
		mFillAfter = fillAfter;
	}

	public Interpolator getInterpolator() {
		return mInterpolator;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getDuration() {
		return mDuration;
	}

	public long getStartOffset() {
		return mStartOffset;
	}

	public boolean getFillBefore() {
		return mFillBefore;
	}

	public boolean getFillAfter() {
		return mFillAfter;
	}

	public void setAnimationListener(AnimationListener listener) {
		mListener = listener;
	}

	protected void ensureInterpolator() {
		if (mInterpolator == null) {
			mInterpolator = new AccelerateDecelerateInterpolator();
		}
	}

	public void startAnimation(Activity activity, View view) {
		if(null == view) {
			return;
		}
		
		mView = view;
		// mView must be set first, because getAnimationRect reads it and also stores the content
		// container in mContentParentView.
		mRect = getAnimationRect();
		mRect.bottom -= mPaddingBottom;
		mRect.left += mPaddingLeft;
		mRect.right -= mPaddingRight;
		mRect.top += mPaddingTop;
		try {
			int nWidth = mRect.width();
			int nHeight = mRect.height();

			// A zero or negative size makes createBitmap throw; any Throwable here reports the end
			// and sets mEndFlag without hiding the view or adding the overlay.
			mBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			view.draw(canvas);
		} catch (Throwable e) {
			if (mListener != null) {
				mListener.onAnimationEnd(this);
			}
			mEndFlag = true;
			return;
		}
		
		onStartAnimation();
		
		mAnimationView = new AnimationView(view.getContext());
		mAnimationView.setPageInfo(mRect);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Hides the real view and lays the full-size overlay over the content container; the
		// overlay's first onDraw starts the timing.
		mView.setVisibility(View.GONE);
		mContentParentView.addView(mAnimationView, lp);
		mAnimationView.setHwAnimation(this);
		mContentParentView.invalidate();
	}
	
	protected void onStartAnimation() {
		
	}
	
	private Rect getAnimationRect() {
		if (null == mView) {
			return null;
		}
		mContentParentView = (ViewGroup) mView.getRootView().findViewById(android.R.id.content);
		Rect rect = getAbsRect(mContentParentView, mView);
		
		return rect;
	}
	
	/**
	 * getHitRect gives a rect in parent coordinates, and adding each ancestor's left and top
	 * yields coordinates relative to rootView. For example, a view at (10,20) inside a parent at
	 * (5,100) of the root gives left 15, top 120. A null argument returns an empty rect.
	 */
	private Rect getAbsRect(View rootView, View view) {
		Rect globalRect = new Rect();
		if (null == rootView || null == view) {
			return globalRect;
		}
		view.getHitRect(globalRect);
		Rect tempRect = null;
		if (rootView != view) {
			View parentView = (View) view.getParent();
			tempRect = new Rect();
			// accumulate the offsets of the ancestors below the root view
			while (parentView != null && parentView != rootView) {
				parentView.getHitRect(tempRect);
				globalRect.left += tempRect.left;
				globalRect.right += tempRect.left;
				globalRect.top += tempRect.top;
				globalRect.bottom += tempRect.top;
				ViewParent viewParent = parentView.getParent();
				if (viewParent != null && viewParent instanceof View) {
					parentView = (View) viewParent;
				} else {
					parentView = null;
				}
			}
		}

		return globalRect;
	}

	public boolean getTransformation(Canvas canvas, long currentTime, Paint drawPaint) {
		if (mStartTime == -1) {
			mStartTime = currentTime;
		}

		final long startOffset = getStartOffset();
		final long duration = mDuration;
		float normalizedTime;
		// Progress is the time elapsed after the start offset divided by duration; for example,
		// start 1000, offset 100 and duration 400 give 0.5 at time 1300. With zero duration it
		// jumps from 0 to 1.
		if (duration != 0) {
			normalizedTime = ((float) (currentTime - (mStartTime + startOffset))) / (float) duration;
		} else {
			normalizedTime = currentTime < mStartTime ? 0.0f : 1.0f;
		}

		boolean expired = normalizedTime >= 1.0f;
		mMore = !expired;

		// Without fill enabled the value is clamped first, so the block below always runs; with
		// fill enabled, frames outside [0,1] run only when mFillBefore or mFillAfter allows.
		if (!mFillEnabled) {
			normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
		}

		if ((normalizedTime >= 0.0f || mFillBefore) && (normalizedTime <= 1.0f || mFillAfter)) {

			if (!mStarted) {
				if (mListener != null) {
					mListener.onAnimationStart(this);
				}
				mStarted = true;
			}

			if (mFillEnabled) {
				normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
			}

			if (mCycleFlip) {
				normalizedTime = 1.0f - normalizedTime;
			}

			if (mDirection == DIRECTION_REVERSE) {
				normalizedTime = 1.0f - normalizedTime;
				// In reverse the run ends early once mirrored progress drops below 0.02; for
				// example, a raw 0.985 becomes 0.015, is forced to 0 and expires.
				if (normalizedTime < 0.02) {
					normalizedTime = 0.0f;
					expired = true;
					mMore = false;
				}
			} else {
				if (normalizedTime == 0.0f) {
					// start from a small random offset which is kept for later frames
					Random r = new Random();
					normalizedTime = r.nextFloat() / 25.0f;
					mPercent = normalizedTime;
				} else {
					// Later forward frames add the stored offset and cap at 1, so 0.5 plus 0.03
					// gives 0.53.
					normalizedTime += mPercent;
					if (normalizedTime > 1.0f) {
						normalizedTime = 1.0f;
					}
				}
			}
			
			final float interpolatedTime = mInterpolator.getInterpolation(normalizedTime);
			// A failure inside applyTransformation ends the animation on this frame instead of
			// propagating.
			try {
				applyTransformation(canvas, interpolatedTime, mBitmap, drawPaint);	
			} catch (Throwable e) {
				expired = true;
				mMore = !expired;
			}
			
		}

		// The view is made visible again and the listener told; the bitmap recycle and overlay
		// removal are posted.
		if (expired) {
			mView.setVisibility(View.VISIBLE);
			if ( mListener!= null) {
				mListener.onAnimationEnd(this);
			}
			// Because mEndFlag stops the overlay's onDraw from calling back in, the listener hears
			// the end once.
			mEndFlag = true;
			mEnded = true;
			
			mHandler.sendEmptyMessage(MSG_ANIMATION_END);
		}

		return mMore;
	}
	
	protected abstract void applyTransformation(Canvas canvas, float interpolatedTime, Bitmap bitmap, Paint paint);

	public boolean hasStarted() {
		return mStarted;
	}

	public boolean hasEnded() {
		return mEnded;
	}



	public interface AnimationListener {
		void onAnimationStart(HwAnimation animation);
		void onAnimationEnd(HwAnimation animation);
		void onAnimationRepeat(HwAnimation animation);
	}

	/**
	 * Full-size overlay that drives the animation from its own draw passes: each onDraw feeds
	 * getDrawingTime to getTransformation and invalidates mDrawRect while more frames remain.
	 */
	private class AnimationView extends View {
		HwAnimation mHwAnimation;
		Rect mRect;
		Context mContext = null;

		public AnimationView(Context context) {
			super(context);
			this.mContext = context;
		}

		public void setHwAnimation(HwAnimation animation) {
			mHwAnimation = animation;
		}

		public void setPageInfo(Rect rect) {
			mRect = rect;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			
			if (mEndFlag) {
				return;
			}
			
			boolean more = false;

			final long currentTime = getDrawingTime();
			more = mHwAnimation.getTransformation(canvas, currentTime, null);
			if (more) {
				invalidate(mDrawRect);
			}

			super.onDraw(canvas);
		}
	}
}
