package com.ralvilia.buyers.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralvilia.buyers.widget.library.internal.LoadingLayout;

/**
 * Vertical pull-to-refresh container: a header loading layout, the refreshable view (inside a
 * FrameLayout that also takes an empty view) and a footer loading layout.
 * <p>
 * Pulling down at the start of the content (PULL_FROM_START) or up at its end (PULL_FROM_END)
 * uncovers the header or footer; letting go after pulling at least its height starts a refresh and
 * calls the listener. setRefreshing/autoRefresh start one from code. The header or footer stays
 * shown until onRefreshComplete.
 * <p>
 * Children declared inside this view in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;

	public enum Mode {
		/**
		 * No pulling and no refreshing from the gestures.
		 */
		DISABLED,
		/**
		 * Pull down at the start of the content (refresh).
		 */
		PULL_FROM_START,
		/**
		 * Pull up at the end of the content (load more).
		 */
		PULL_FROM_END,
		/**
		 * Both of the above.
		 */
		BOTH;

		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	/**
	 * Called when a refresh starts, whichever end it came from.
	 */
	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Tells a pull from the start (down) apart from a pull from the end (up).
	 */
	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private int mTouchSlop;

	private float mLastMotionY;

	private float mInitialMotionY;

	private boolean mIsBeingDragged = false;

	private State mState = State.RESET;

	private Mode mMode = Mode.PULL_FROM_START;

	private Mode mCurrentMode = Mode.PULL_FROM_START;

	T mRefreshableView;

	private FrameLayout mRefreshableViewWrapper;

	private LoadingLayout mHeaderLayout;

	private LoadingLayout mFooterLayout;

	private OnRefreshListener<T> mOnRefreshListener;

	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		addViewInternal(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addViewInternal(mRefreshableViewWrapper, -1,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addViewInternal(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	/**
	 * XML children end up in the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		T refreshableView = getRefreshableView();
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	/**
	 * Builds the view that is refreshed (a ListView, a ScrollView ...).
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the content is at its start, so a pull down may begin.
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * Whether the content is at its end, so a pull up may begin.
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	/**
	 * @param includeStart the header (pull-down) labels
	 * @param includeEnd   the footer (pull-up) labels
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.addLayout(mHeaderLayout);
		}
		if (includeEnd) {
			proxy.addLayout(mFooterLayout);
		}
		return proxy;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			if (!isRefreshing()) {
				mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
			}
		}
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * Ends the refresh: the header/footer folds away and pulling works again.
	 */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	/**
	 * Starts a refresh from code at the current end (mCurrentMode) and calls the listener,
	 * as if the user had pulled. Does nothing while a refresh is running.
	 *
	 * @param doScroll whether the header/footer is shown while refreshing
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	/**
	 * Shows the header and refreshes from the start (onPullDownToRefresh), as a pull down would.
	 */
	public final void autoRefresh() {
		if (!isRefreshing()) {
			mCurrentMode = Mode.PULL_FROM_START;
			setState(State.MANUAL_REFRESHING, true);
		}
	}

	/**
	 * A refresh from the end (onPullUpToRefresh), used when the end of the content is reached.
	 */
	protected final void refreshFromEnd() {
		if (!isRefreshing() && mMode.showFooterLoadingLayout()) {
			mCurrentMode = Mode.PULL_FROM_END;
			setState(State.REFRESHING, true);
		}
	}

	final void setState(State state, boolean... params) {
		mState = state;
		switch (mState) {
			case RESET:
				mIsBeingDragged = false;
				mHeaderLayout.reset();
				mFooterLayout.reset();
				setLayoutHeight(mHeaderLayout, 0);
				setLayoutHeight(mFooterLayout, 0);
				break;
			case PULL_TO_REFRESH:
				currentLayout().pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				currentLayout().releaseToRefresh();
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				boolean show = params.length == 0 || params[0];
				LoadingLayout layout = currentLayout();
				layout.refreshing();
				setLayoutHeight(layout, show ? layout.getContentSize() : 0);
				callRefreshListener();
				break;
		}
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	/**
	 * A folded-away layout (height 0) is also GONE, so its labels do not count as shown.
	 */
	private void setLayoutHeight(View layout, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
		layout.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
	}

	private void callRefreshListener() {
		if (null != mOnRefreshListener) {
			mOnRefreshListener.onRefresh(this);
		} else if (null != mOnRefreshListener2) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || isRefreshing()) {
			return false;
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mIsBeingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull()) {
					final float y = event.getY();
					final float diff = y - mLastMotionY;
					if (Math.abs(diff) > mTouchSlop) {
						if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
							mLastMotionY = y;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_START;
						} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
							mLastMotionY = y;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_END;
						}
					}
				}
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		if (isRefreshing()) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH
							&& (null != mOnRefreshListener || null != mOnRefreshListener2)) {
						setState(State.REFRESHING, true);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Uncovers the header/footer by the pulled distance (slowed by FRICTION).
	 */
	private void pullEvent() {
		LoadingLayout layout = currentLayout();
		float distance = mCurrentMode == Mode.PULL_FROM_END
				? mInitialMotionY - mLastMotionY : mLastMotionY - mInitialMotionY;
		int size = Math.round(Math.max(distance, 0) / FRICTION);
		setLayoutHeight(layout, size);
		if (size != 0) {
			if (mState != State.PULL_TO_REFRESH && size < layout.getContentSize()) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState != State.RELEASE_TO_REFRESH && size >= layout.getContentSize()) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}
}
