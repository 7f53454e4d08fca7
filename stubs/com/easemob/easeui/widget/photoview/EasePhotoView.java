// Stand-in for the Easemob EaseUI kit 2.x: the kit's pinch-zoom image view, here the served PhotoView
// (uk.co.senab.photoview) under the kit's name.
package com.easemob.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * 可缩放的图片控件。
 */
public class EasePhotoView extends PhotoView {

    public EasePhotoView(Context context) {
        super(context);
    }

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
