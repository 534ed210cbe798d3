/*
 * Loads images through an AsyncImageLoaderAddLoading and fits each result into every LoadingView
 * that asked for it. Each public setter passes the paths, the view and a callback to loadDrawable,
 * either one of the four callbacks here or one the caller supplies. The callbacks size the bitmap
 * to the intrinsic size of what the ImageView at child 0 already holds, by cover-scaling with a
 * centered crop or by zooming. They write a copy to savePath only if no file is there yet, then
 * remove child 1.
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
import cn.yunlai.component.LoadingImageView;
import cn.yunlai.component.LoadingView;

import java.io.File;
import java.util.List;

public class ImageLoaderAddLoadingUtil {
	/** 实例 */
	public static ImageLoaderAddLoadingUtil instance = new ImageLoaderAddLoadingUtil();
	/** 读取图片方法封装类 */
	private AsyncImageLoaderAddLoading asyncImageLoader;
	/** 不保留原图 */
	private AsyncImageLoaderAddLoading.ImageCallback imageCallback = new AsyncImageLoaderAddLoading.ImageCallback() {

		// Each entry must be a LoadingImageView, because the cast sits outside the try. A null
		// entry, or one with no children, is skipped and the loop goes on to the next view.
		public void imageLoaded(String savePath, Drawable imageDrawable,
				List<LoadingView> livList) {
			if (livList != null) {
				for (int i = 0; i < livList.size(); i++) {
					LoadingImageView liv = (LoadingImageView) livList.get(i);
					if (liv != null) {
						if (liv.getChildCount() > 0) {
							ImageView iv = (ImageView) liv.getChildAt(0);
							if (iv != null) {
								try {
									if (iv != null && imageDrawable != null) {
										// The loaded drawable must be a BitmapDrawable. Any other
										// kind throws, and the catch below logs it and leaves this
										// view unchanged.
										BitmapDrawable bd = (BitmapDrawable) imageDrawable;
										Bitmap bitmap = bd.getBitmap();
										// The target size is the intrinsic size of the drawable
										// the ImageView already shows, so a view with no drawable
										// throws here and the error is only logged.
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
											bitmapDes = ImageUtil.zoomImage(bitmap,
													scale);
											// The crop window has the target size and is centered
											// in the zoomed bitmap: a 200x100 zoomed bitmap and a
											// 100x100 target give x = 50, y = 0.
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

										// 保存到手机
										if (!new File(savePath).exists()) {
											// An existing file at savePath is kept as it is. In
											// this callback it is the cropped bitmap that gets
											// stored.
											FileIOUtil.saveImage(
													ImageDispose
															.Bitmap2Bytes(bitmapDes),
													savePath);
										}

										iv.setImageBitmap(bitmapDes);
										// Child 1 is removed only if it exists.
										if (liv.getChildAt(1) != null) {
											liv.removeViewAt(1);
										}
									}

								} catch (Exception e) {
									Log.e("yunlai", e.toString());
								}
							}
						}
					}
				}
			}
		}
	};

	
	/** 保存原图，显示裁剪后的图片 */
		private AsyncImageLoaderAddLoading.ImageCallback imageCallbackSaveNoCut = new AsyncImageLoaderAddLoading.ImageCallback() {

			// Unlike imageCallback, a null entry or one with no children ends the whole callback
			// with return, so views later in the list keep what they showed.
			public void imageLoaded(String savePath, Drawable imageDrawable,
					List<LoadingView> livList) {
				if (livList != null&&livList.size()>0) {
					for (int i = 0; i < livList.size(); i++) {
						LoadingImageView liv = (LoadingImageView) livList.get(i);
						if (liv != null&&liv.getChildCount() > 0) {
								ImageView iv = (ImageView) liv.getChildAt(0);
								try {
									if (iv != null && imageDrawable != null) {
										BitmapDrawable bd = (BitmapDrawable) imageDrawable;
										Bitmap bitmap = bd.getBitmap();
										float scale = calculateScale(bitmap.getWidth(),
												bitmap.getHeight(), iv.getDrawable()
														.getIntrinsicWidth(), iv
														.getDrawable()
														.getIntrinsicHeight());
										// The original bitmap is saved before any cropping, so the
										// file keeps the full image while the view shows the
										// cropped one.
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
										// Child 1 is removed without first checking that it
										// exists.
										liv.removeViewAt(1);
									}

								} catch (Exception e) {
									Log.e("yunlai", e.toString());
								}
							
						}else{
							return;
						}
					}
				}
			}
		};
		
	/** 保存原图，缩放后显示 */
	private AsyncImageLoaderAddLoading.ImageCallback imageCallbackZoom = new AsyncImageLoaderAddLoading.ImageCallback() {

		// Saves the original, then zooms it straight to the intrinsic width and height of the
		// ImageView's drawable with no crop. The same early return as in imageCallbackSaveNoCut
		// stops at the first null or childless entry.
		public void imageLoaded(String savePath, Drawable imageDrawable,
				List<LoadingView> livList) {
			if (livList != null&&livList.size()>0) {
				for (int i = 0; i < livList.size(); i++) {
					LoadingImageView liv = (LoadingImageView) livList.get(i);
					if (liv != null&&liv.getChildCount() > 0) {
							ImageView iv = (ImageView) liv.getChildAt(0);
							try {
								if (iv != null && imageDrawable != null) {
									BitmapDrawable bd = (BitmapDrawable) imageDrawable;
									Bitmap bitmap = bd.getBitmap();
									if(!new File(savePath).exists()){
										FileIOUtil.saveImage(ImageDispose.Bitmap2Bytes(bitmap), savePath);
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
										bitmapDes = ImageDispose.zoomBitmap(bitmap, iv
												.getDrawable().getIntrinsicWidth(), iv
												.getDrawable().getIntrinsicHeight());
									}
									iv.setImageBitmap(bitmapDes);
									liv.removeViewAt(1);
								}

							} catch (Exception e) {
								Log.e("yunlai", e.toString());
							}
						
					}else{
						return;
					}
				}
			}
		}
	};
	/** 设置为背景 */
	private AsyncImageLoaderAddLoading.ImageCallback imageCallbackSetBackground = new AsyncImageLoaderAddLoading.ImageCallback() {

		// Sizes against the ImageView's background rather than its drawable, so a view without a
		// background throws and is only logged.
		public void imageLoaded(String savePath, Drawable imageDrawable,
				List<LoadingView> livList) {
			if (livList != null) {
				for (int i = 0; i < livList.size(); i++) {
					LoadingImageView liv = (LoadingImageView) livList.get(i);
					if (liv != null) {
						if (liv.getChildCount() > 0) {
							ImageView iv = (ImageView) liv.getChildAt(0);
							if (iv != null) {
								try {
									if (iv != null && imageDrawable != null) {
										BitmapDrawable bd = (BitmapDrawable) imageDrawable;
										Bitmap bitmap = bd.getBitmap();
										float scale = calculateScale(bitmap.getWidth(),
														bitmap.getHeight(),
														iv.getBackground().getIntrinsicWidth(),
														iv.getBackground()
																.getIntrinsicHeight());
										Bitmap bitmapDes;
										// 无需缩位图
										if (bitmap.getWidth() == iv.getBackground()
												.getIntrinsicWidth()
												&& bitmap.getHeight() == iv
														.getBackground()
														.getIntrinsicHeight()) {
											bitmapDes = bitmap;
										}
										// 需要缩放位图
										else {
											bitmapDes = ImageUtil.zoomImage(bitmap,
													scale);
											int x = (bitmapDes.getWidth() - iv
													.getBackground()
													.getIntrinsicWidth()) / 2;
											int y = (bitmapDes.getHeight() - iv
													.getBackground()
													.getIntrinsicHeight()) / 2;
											bitmapDes = Bitmap
													.createBitmap(bitmapDes, x, y, iv
															.getBackground()
															.getIntrinsicWidth(), iv
															.getBackground()
															.getIntrinsicHeight());
										}
										// 保存到手机
										if (!new File(savePath).exists()) {
											// The cropped bitmap is used only for this saved file;
											// the background is set to the drawable as it was
											// loaded.
											FileIOUtil.saveImage(
													ImageDispose
															.Bitmap2Bytes(bitmapDes),
													savePath);
										}
										iv.setBackgroundDrawable(imageDrawable);
										if (liv.getChildAt(1) != null) {
											liv.removeViewAt(1);
										}
									}

								} catch (Exception e) {
									Log.e("yunlai", e.toString());
								}
							}
						}
					}
				}
			}
		}
	};
	
	/** 构造方法 */
	public ImageLoaderAddLoadingUtil() {
		// Each object, the static instance included, builds its own loader, which all of that
		// object's setters share.
		asyncImageLoader = new AsyncImageLoaderAddLoading();
	}

	public LoadingView setImageDrawable(String imagePath, String imageUrl,
			LoadingView liv) {
		// The callback passed here decides how the loaded image is fitted, saved and shown.
		return asyncImageLoader.loadDrawable(imagePath, imageUrl, liv,
				imageCallback);
	}

	public LoadingView setImageDrawableSaveNoCut(String imagePath, String imageUrl,
			LoadingView liv) {
		return asyncImageLoader.loadDrawable(imagePath, imageUrl, liv,
				imageCallbackSaveNoCut);
	}
	
	
	public LoadingView setImageDrawableZoom(String imagePath, String imageUrl,
			LoadingView liv) {
		return asyncImageLoader.loadDrawable(imagePath, imageUrl, liv,
				imageCallbackZoom);
	}
	
	public LoadingView setImageBackground(String imagePath, String imageUrl,
			LoadingView liv) {
		return asyncImageLoader.loadDrawable(imagePath, imageUrl, liv,
				imageCallbackSetBackground);
	}

	/**
	 * Uses the caller's own callback instead of one of the four defined above.
	 */
	public LoadingView setImageDrawableNoCut(String imagePath, String imageUrl,
			LoadingView lv, AsyncImageLoaderAddLoading.ImageCallback imageCallbackNoCut,
			boolean checkContain) {
		return asyncImageLoader.loadDrawable(imagePath, imageUrl, lv,
				imageCallbackNoCut);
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
		// Cover ratio: a 400x200 source and a 100x100 target give widthScale 0.25 and heightScale
		// 0.5, and 0.5 is returned, so both sides reach at least the target. A zero source side
		// gives Infinity rather than an exception.
		float widthScale = (float) widthDes / widthOrg;
		float heightScale = (float) heightDes / heightOrg;
		return widthScale < heightScale ? heightScale : widthScale;
	}

	/**
	 * 计算缩放比例
	 * @param widthOrg 原始图宽度
	 * @param heightOrg 原始图高度
	 * @param widthDes 目标图宽度
	 * @param heightDes 目标图高度
	 */
	public static float calculateScaleNoCut(int widthOrg, int heightOrg, int widthDes,
			int heightDes) {
		// Fit ratio: the same 400x200 source and 100x100 target give 0.25, so the whole image fits
		// inside the target.
		float widthScale = (float) widthDes / widthOrg;
		float heightScale = (float) heightDes / heightOrg;
		return widthScale > heightScale ? heightScale : widthScale;
	}
}
