/*
 * Sends label, drawable and typeface settings from one ILoadingLayout handle to a set of
 * LoadingLayout instances. Layouts are registered with addLayout before the setters are used, and
 * each setter loops over the set in no fixed order.
 */
package com.ralvilia.buyers.widget.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.ralvilia.buyers.widget.library.internal.LoadingLayout;

import java.util.HashSet;

/**
 * Passes each ILoadingLayout call on to every loading layout it holds (the header, the footer or
 * both, as chosen in PullToRefreshBase.getLoadingLayoutProxy).
 */
public class LoadingLayoutProxy implements ILoadingLayout {

	/**
	 * Because this is a set, adding the same layout twice keeps one entry, so each layout gets
	 * each call only once.
	 */
	private final HashSet<LoadingLayout> mLoadingLayouts = new HashSet<LoadingLayout>();

	/**
	 * The constructor is package-private, so proxies are built inside this package, as
	 * getLoadingLayoutProxy does.
	 */
	LoadingLayoutProxy() {
	}

	void addLayout(LoadingLayout layout) {
		// Null layouts are dropped, so the setters never call through null.
		if (null != layout) {
			mLoadingLayouts.add(layout);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// With no layouts added, every setter does nothing.
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLoadingDrawable(drawable);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setPullLabel(CharSequence label) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setPullLabel(label);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setReleaseLabel(label);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setTextTypeface(tf);
		}
	}
}
