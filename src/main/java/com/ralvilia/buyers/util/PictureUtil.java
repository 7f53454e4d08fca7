/*
 * Reads a photo's EXIF orientation as degrees and rotates a bitmap by a given angle. The first
 * result can be passed to the second to turn a photo upright.
 */
package com.ralvilia.buyers.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class PictureUtil {

	/**
	 * 读取照片的旋转角度（0/90/180/270），读不到 EXIF 时为 0
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL. It and every value the switch does not
			// list, such as the mirrored ones, leave degree at 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			LogUtil.e(e.getMessage());
		}
		return degree;
	}

	/**
	 * A rotated copy; the original bitmap is left as it is.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Filtering is on, so angles other than right angles are smoothed rather than blocky.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
