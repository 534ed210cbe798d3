/*
 * Scales both sides by one factor and rounds each edge: 400x300 at 2/3 becomes 267x200.
 */
package cn.obrodex.common.util;

import android.graphics.Bitmap;

public class ImageUtil {
	/**
	 * 按比例缩放；边长四舍五入，之后按占位图大小从中间裁剪时不会少一像素
	 */
	public static Bitmap zoomImage(Bitmap bitmap, float scale) {
		return ImageDispose.zoomBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale));
	}
}
