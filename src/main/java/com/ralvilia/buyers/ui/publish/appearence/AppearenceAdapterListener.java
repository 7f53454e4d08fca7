/*
 * Callbacks through which the activity handles a detection row's request to add or edit photos.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import com.ralvilia.buyers.model.publish.DetectItem;

public interface AppearenceAdapterListener {
	public void onPhotoAdd(DetectItem item);
	
	public void onPhotoEdit(DetectItem item);
}
