/*
 * Loads images for plain ImageViews through an AsyncImageLoader and fits each result into every
 * ImageView waiting for it. Each setter passes the paths, the view, a callback and checkContain to
 * loadDrawable, and callers may supply their own callback. Both callbacks defined here scale the
 * bitmap by the cover ratio from calculateScale to the intrinsic size of the view's current
 * drawable, then crop it around the center. They differ in whether the cropped or the original
 * bitmap is written to savePath, which happens only if no file exists there yet.
 */
package cn.obrodex.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import cn.obrodex.common.util.FileIOUtil;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.common.util.ImageUtil;

import java.io.File;
import java.util.List;

public class ImageLoaderUtil {
	/** 实例 */
	public static ImageLoaderUtil instance = new ImageLoaderUtil();
	/** 读取图片方法封装类 */
	private AsyncImageLoader asyncImageLoader;
	/** 不保留原图 */
	private AsyncImageLoader.ImageCallback imageCallback = new AsyncImageLoader.ImageCallback() {
		// A null entry is skipped and the loop continues. A drawable that is not a BitmapDrawable,
		// or a view with no drawable, throws inside the try and is only logged for that view.
		public void imageLoaded(String savePath, Drawable imageDrawable,
				List<ImageView> ivList) {
			if (ivList != null) {
				for (int i = 0; i < ivList.size(); i++) {
					ImageView iv = ivList.get(i);
					if (iv != null) {
						try {
							if (iv != null && imageDrawable != null) {
								BitmapDrawable bd = (BitmapDrawable) imageDrawable;
								Bitmap bitmap = bd.getBitmap();
								float scale = calculateScale(bitmap.getWidth(),
										bitmap.getHeight(), iv.getDrawable()
												.getIntrinsicWidth(), iv
												.getDrawable()
												.getIntrinsicHeight());
								Bitmap bitmapDes;
								// 无需缩位图
								if (bitmap.getWidth() == iv.getDrawable()
										.getIntrinsicWidth()
										&& bitmap.getHeight() == iv
												.getDrawable()
												.getIntrinsicHeight()) {
									bitmapDes = bitmap;
								}
								// 需要缩放位图
								else {
									// Zooms by the cover ratio, then takes a target-sized window
									// centered in the result: a 150x300 zoomed bitmap and a
									// 150x150 target give x = 0, y = 75.
									bitmapDes = ImageUtil.zoomImage(bitmap,
											scale);
									int x = (bitmapDes.getWidth() - iv
											.getDrawable()
											.getIntrinsicWidth()) / 2;
									int y = (bitmapDes.getHeight() - iv
											.getDrawable()
											.getIntrinsicHeight()) / 2;
									bitmapDes = Bitmap.createBitmap(bitmapDes,
											x, y, iv.getDrawable()
													.getIntrinsicWidth(),
											iv.getDrawable()
													.getIntrinsicHeight());
								}
								// The view is updated before the save, so a failing save is logged
								// after the image already shows. The file stored here is the
								// cropped bitmap.
								iv.setImageBitmap(bitmapDes);
								if (!new File(savePath).exists()) {
									FileIOUtil.saveImage(
											ImageDispose
													.Bitmap2Bytes(bitmapDes),
											savePath);
								}
							}

						} catch (Exception e) {
							Log.e("yunlai", e.toString());
						}
					}
				}
			}
		}
	};

	/** 保存原图，显示裁剪后的图片 */
	private AsyncImageLoader.ImageCallback imageCallbackNoCut = new AsyncImageLoader.ImageCallback() {
		public void imageLoaded(String savePath, Drawable imageDrawable,
				List<ImageView> ivList) {
			if (ivList != null&&ivList.size()>0) {
				for (int i = 0; i < ivList.size(); i++) {
					ImageView iv = ivList.get(i);
					if (iv != null) {
							try {
								if (iv != null && imageDrawable != null) {
									BitmapDrawable bd = (BitmapDrawable) imageDrawable;
									Bitmap bitmap = bd.getBitmap();
									float scale = calculateScale(bitmap.getWidth(),
											bitmap.getHeight(), iv.getDrawable()
													.getIntrinsicWidth(), iv
													.getDrawable()
													.getIntrinsicHeight());
									// The original bitmap is saved first, and only the displayed
									// copy is cropped.
									if (!new File(savePath).exists()) {
										FileIOUtil.saveImage(
												ImageDispose
														.Bitmap2Bytes(bitmap),
												savePath);
									}
									Bitmap bitmapDes;
									// 无需缩位图
									if (bitmap.getWidth() == iv.getDrawable()
											.getIntrinsicWidth()
											&& bitmap.getHeight() == iv
													.getDrawable()
													.getIntrinsicHeight()) {
										bitmapDes = bitmap;
									}
									// 需要缩放位图
									else {
										bitmapDes = ImageUtil.zoomImage(bitmap,
												scale);
										int x = (bitmapDes.getWidth() - iv
												.getDrawable()
												.getIntrinsicWidth()) / 2;
										int y = (bitmapDes.getHeight() - iv
												.getDrawable()
												.getIntrinsicHeight()) / 2;
										bitmapDes = Bitmap.createBitmap(bitmapDes,
												x, y, iv.getDrawable()
														.getIntrinsicWidth(),
												iv.getDrawable()
														.getIntrinsicHeight());
									}
									iv.setImageBitmap(bitmapDes);
								}

							} catch (Exception e) {
								Log.e("yunlai", e.toString());
							}
					}
				}
			}
		}
	};

	/** 构造方法 */
	public ImageLoaderUtil() {
		asyncImageLoader = new AsyncImageLoader();
	}

	public ImageView setImageDrawable(String imagePath, String imageUrl,
			ImageView iv, boolean checkContain) {
		return asyncImageLoader.loadDrawable(imagePath, imageUrl, iv,
				imageCallback, checkContain);
	}

	public ImageView setImageDrawableZoom(String imagePath, String imageUrl,
			ImageView iv, boolean checkContain) {
		// Uses the same cropping callback as setImageDrawable.
		return asyncImageLoader.loadDrawable(imagePath, imageUrl, iv,
				imageCallback, checkContain);
	}

	public ImageView setImageDrawableNoCut(String imagePath, String imageUrl,
			ImageView iv, AsyncImageLoader.ImageCallback imageCallbackNoCut,
			boolean checkContain) {
		return asyncImageLoader.loadDrawable(imagePath, imageUrl, iv,
				imageCallbackNoCut, checkContain);
	}
	
	public ImageView setImageDrawableSaveNoCut(String imagePath, String imageUrl,
			ImageView iv, boolean checkContain) {
		// Uses imageCallbackNoCut, which saves the uncropped original.
		return asyncImageLoader.loadDrawable(imagePath, imageUrl, iv,
				imageCallbackNoCut, checkContain);
	}

	/**
	 * 计算缩放比例
	 * @param widthOrg 原始图宽度
	 * @param heightOrg 原始图高度
	 * @param widthDes 目标图宽度
	 * @param heightDes 目标图高度
	 */
	public static float calculateScale(int widthOrg, int heightOrg, int widthDes,
			int heightDes) {
		// A 300x600 source and a 150x150 target give 0.5 and 0.25. The larger value, 0.5, is
		// returned, so the scaled image covers the target on both sides.
		float widthScale = (float) widthDes / widthOrg;
		float heightScale = (float) heightDes / heightOrg;
		return widthScale < heightScale ? heightScale : widthScale;
	}
}
