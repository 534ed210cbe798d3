/*
 * Uses the same in-flight scheme for LoadingView targets. The first request for a URL starts
 * either a local decode of imagePath or a pool download, and later requests for that URL join its
 * list in ivListHashMap until delivery. The Handler is bound to the calling thread's Looper, so
 * loadDrawable must run on a thread with a Looper. The Handler removes the URL from both maps and
 * passes the whole list to imageCallback. Downloads are decoded with BitmapFactory in RGB_565
 * rather than through Drawable.createFromPath.
 */
package cn.obrodex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.obrodex.common.util.FileLog;
import cn.yunlai.component.LoadingView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoaderAddLoading {
	private static final String TAG = "AsyncImageLoader";
	private HashMap<String, LoadingView> urlCache = new HashMap<String, LoadingView>();
	private HashMap<String, List<LoadingView>> ivListHashMap = new HashMap<String, List<LoadingView>>();
	private BlockingQueue queue = new LinkedBlockingQueue();
	
	/**
	 * Three core threads run downloads; further tasks wait in the unbounded queue.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 50,180, TimeUnit.SECONDS,queue);

	public LoadingView loadDrawable(final String imagePath, final String imageUrl,
			final LoadingView liv, final ImageCallback imageCallback) {
		try {
			if (urlCache.containsKey(imageUrl)) {
				// A download for this URL is already running; just queue the view
				List<LoadingView> livListTemp = ivListHashMap.get(imageUrl);
				if (livListTemp != null) {
					livListTemp.add(liv);
				}
				// A null liv makes getId() throw, and the outer catch only logs it.
				Log.v("test", "contain " + liv.getId() + "--" + imageUrl);
			} else {
				List<LoadingView> livList = new ArrayList<LoadingView>();
				livList.add(liv);
				// Filling both maps before starting any load is what lets a repeat call for this
				// URL join the list instead of starting a second download.
				urlCache.put(imageUrl, liv);
				ivListHashMap.put(imageUrl, livList);

				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message message) {
						List<LoadingView> livList = ivListHashMap.get(imageUrl);
						urlCache.remove(imageUrl);
						ivListHashMap.remove(imageUrl);
						imageCallback
								.imageLoaded(imagePath, (Drawable) message.obj, livList);
					}
				};
				// imagePath must be non-null here. A null makes File's constructor throw, and the
				// outer catch only logs that.
				File file = new File(imagePath);
				if (!file.exists() && !file.isDirectory()) {
					putExecutor(imageUrl, imagePath, liv, handler);
				} else {
					Drawable drawable = loadImageFromLocal(imagePath);
					if (drawable == null) {
						putExecutor(imageUrl, imagePath, liv, handler);
					} else {
						// A local hit is still delivered through the Handler, so the callback
						// never runs inside loadDrawable.
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					}
				}
			}
		} catch (Exception e) {
			FileLog.log(TAG + " " + e.getMessage());
		}
		return liv;

	}
	
	private void putExecutor(final String imageUrl, final String imagePath, final LoadingView liv, final Handler handler) {
		Log.v("test", liv.getId() + "--" + imageUrl);
		// Workers return results only by Message, keeping map access on the Handler's thread.
		executor.execute(new Runnable() {
			public void run() {
				Drawable drawable = loadImageFromUrl(imagePath, imageUrl);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		});
	}
	
	private Drawable loadImageFromUrl(final String imagePath, final String imageUrl) {
		Drawable drawable = null;
		if (imagePath == null && imageUrl == null) {
			return null;
		}

		// For /sdcard/app/hot/b.png, pathTmp is /sdcard/app/hot and fileName is b.png. A path
		// without '/' makes substring throw, and that happens outside the try below.
		String pathTmp = imagePath
				.substring(0, imagePath.lastIndexOf("/"));
		String fileName = imagePath.substring(imagePath
				.lastIndexOf("/") + 1);

		File directory = new File(pathTmp);
		if (!directory.exists()) {
			directory.mkdirs();
		}

		// One scratch file per pool thread, so two downloads never share one.
		File fileTmp = new File(Constants.SDCARD_PATH
				+ Constants.PATH_TEMP + Thread.currentThread().getId() + "_" + fileName);
		File directoryTmp = new File(Constants.SDCARD_PATH
				+ Constants.PATH_TEMP);
		if (!directoryTmp.exists()) {
			directoryTmp.mkdirs();
		}
		try {
			BufferedOutputStream fos = new BufferedOutputStream(
					new FileOutputStream(fileTmp));
			BufferedInputStream is = new BufferedInputStream(new URL(
					imageUrl).openStream());

			int data = is.read();
			while (data != -1) {
				fos.write(data);
				data = is.read();
			}
			// Output is closed, and so flushed, before decodeFile reads the scratch file.
			fos.close();
			is.close();
			Log.e("PrettyPicActivity", imageUrl);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so a 480x800 image
			// takes 768,000 bytes rather than 1,536,000.
			opts.inPreferredConfig  = Bitmap.Config.RGB_565;
			// Lets the system reclaim the bitmap's pixel memory under pressure.
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			drawable = new BitmapDrawable(BitmapFactory.decodeFile(fileTmp.toString(),opts));
			// The scratch file is deleted after decoding; no bytes are written to imagePath here.
			fileTmp.delete();
		} catch (IOException e) {
			Log.e(TAG, e.toString() + "图片下载及保存时出现异常！");
		}
		return drawable;
	}

	/**
	 * Has no null check: a null path throws in File's constructor, is caught, and gives null. A
	 * missing or undecodable file also gives null.
	 */
	public static Drawable loadImageFromLocal(final String imagePath) {
		Drawable drawable = null;
		try {
			File file = new File(imagePath);
			System.out.println(file);
			if (file.exists()) {
				drawable = Drawable.createFromPath(file.getAbsolutePath());
				android.util.Log.i(Constants.TAG, "file.exists()文件存在，本地获取");
			}
		} catch (Exception e) {
			android.util.Log.e(Constants.TAG, e.toString());
		}
		return drawable;

	}

	/**
	 * ivList holds every LoadingView that asked for the URL during the load; imageDrawable can be
	 * null.
	 */
	public interface ImageCallback {
		public void imageLoaded(String imagePath, Drawable imageDrawable,
				List<LoadingView> ivList);
	}
}
