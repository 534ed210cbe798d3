/*
 * Converts a Bitmap to lossless PNG bytes, and scales a Bitmap to an exact width and height with
 * filtering, which can change its aspect ratio.
 */
package cn.obrodex.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageDispose {
	/** 位图转为 PNG 字节 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/** 缩放到指定宽高 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
