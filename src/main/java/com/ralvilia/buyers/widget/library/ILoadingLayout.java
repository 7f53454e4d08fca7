package com.ralvilia.buyers.widget.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines the Loading Layout. Loading Layouts have the bare
 * minimum required.
 */
public interface ILoadingLayout {

	/**
	 * Set the label text that's displayed while being Pulled. This is an
	 * advanced method which you shouldn't generally need to use. See the
	 * <strong>releaseLabel</strong> and <strong>refreshingLabel</strong>
	 * attributes for setting label values.
	 * 
	 * @param pullLabel
	 *            - Label to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label text that's displayed while Refreshing is occurring. This
	 * is an advanced method which you shouldn't generally need to use. See the
	 * <strong>releaseLabel</strong> and <strong>pullLabel</strong> attributes
	 * for setting label values.
	 * 
	 * @param refreshingLabel
	 *            - Label to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label text that's displayed while being pulled, but should be
	 * 'released' to refresh. This is an advanced method which you shouldn't
	 * generally need to use. See the <strong>refreshingLabel</strong> and
	 * <strong>pullLabel</strong> attributes for setting label values.
	 * 
	 * @param releaseLabel
	 *            - Label to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the Loading Drawable to display.
	 * 
	 * @param drawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Set the last updated label text to be displayed.
	 * 
	 * @param label
	 *            - Label to display
	 */
	public void setLastUpdatedLabel(CharSequence label);


	/**
	 * Set Typeface.
	 * @param tf
	 */
	public void setTextTypeface(Typeface tf);
}
