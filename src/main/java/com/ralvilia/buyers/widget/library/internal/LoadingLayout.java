package com.ralvilia.buyers.widget.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvilia.buyers.widget.library.ILoadingLayout;

/**
 * The header (pull from start) or footer (pull from end) of a PullToRefreshBase: an optional
 * image, a progress circle while refreshing, the state label and an optional last-updated line.
 * <p>
 * Its content has a fixed height (getContentSize); PullToRefreshBase sets the layout's own height
 * to the pulled distance, so only the part of the content nearest the list shows while pulling.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private static final int CONTENT_HEIGHT_DP = 60;

	private final int mContentSize;

	private ImageView mHeaderImage;

	private ProgressBar mHeaderProgress;

	private TextView mHeaderText;

	private TextView mSubHeaderText;

	private CharSequence mPullLabel;

	private CharSequence mRefreshingLabel;

	private CharSequence mReleaseLabel;

	public LoadingLayout(Context context, boolean isFooter) {
		super(context);
		mContentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_HEIGHT_DP,
				getResources().getDisplayMetrics());

		if (isFooter) {
			mPullLabel = "上拉加载更多";
			mReleaseLabel = "松开加载更多";
			mRefreshingLabel = "正在加载...";
		} else {
			mPullLabel = "下拉刷新";
			mReleaseLabel = "松开刷新";
			mRefreshingLabel = "正在刷新...";
		}

		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.HORIZONTAL);
		inner.setGravity(Gravity.CENTER);

		mHeaderImage = new ImageView(context);
		mHeaderImage.setVisibility(View.GONE);
		inner.addView(mHeaderImage);

		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		inner.addView(mHeaderProgress);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderText = new TextView(context);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(mHeaderText);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mSubHeaderText);
		LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textsLp.leftMargin = mContentSize / 6;
		inner.addView(texts, textsLp);

		// The content sticks to the edge next to the list, so it is that edge which shows first.
		addView(inner, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mContentSize,
				isFooter ? Gravity.TOP : Gravity.BOTTOM));

		reset();
	}

	/**
	 * Height of the content, which is also the pull distance needed to start a refresh.
	 */
	public int getContentSize() {
		return mContentSize;
	}

	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(mHeaderImage.getDrawable() != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		if (mHeaderProgress.getVisibility() != View.VISIBLE) {
			mHeaderText.setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mHeaderProgress.getVisibility() == View.VISIBLE) {
			mHeaderText.setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
		mHeaderImage.setVisibility(drawable != null && mHeaderProgress.getVisibility() != View.VISIBLE
				? View.VISIBLE : View.GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
		mSubHeaderText.setTypeface(tf);
	}
}
