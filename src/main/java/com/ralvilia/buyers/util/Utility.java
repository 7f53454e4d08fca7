/*
 * Three separate static UI helpers: one stretches a ListView to the full height of its rows, one
 * hides the soft keyboard for an activity, and one splits a URL's query string into decoded
 * key/value pairs. They share no state.
 */
package com.ralvilia.buyers.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Utility {

	/**
	 * ListView 嵌套在 ScrollView 中时，按所有行的高度（含分割线）设置它的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built fresh, with no recycled view, and measured with UNSPECIFIED specs so
		// it reports its natural height; rows are created once here and once more when the list
		// draws.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There is one divider between each pair of rows: three 50px rows with a 1px divider give
		// 150 + 2 = 152. Math.max keeps an empty adapter at height 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			// When nothing has focus, the decor view still provides the window token that
			// hideSoftInputFromWindow needs.
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * The query string of url as decoded key/value pairs, e.g. "a?_title=x&_url=y" gives
	 * {_title=x, _url=y}. A url without '?' gives an empty map.
	 */
	public static Map<String, String> getUrlParams(String url) {
		Map<String, String> params = new HashMap<String, String>();
		if (url == null || url.indexOf('?') < 0) {
			return params;
		}
		// Only the text after the first '?' counts, and any '#fragment' is cut off, so "a?x=1#top"
		// yields {x=1}.
		String query = url.substring(url.indexOf('?') + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			// A pair without '=' maps its key to "", and a repeated key keeps the value of its
			// last pair, since put overwrites.
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// A malformed percent escape makes decode throw, and then the raw, undecoded key
				// and value are stored instead.
				params.put(key, value);
			}
		}
		return params;
	}
}
