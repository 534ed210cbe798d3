/*
 * Loads a drawable for an ImageView, first decoding the file at imagePath and otherwise
 * downloading imageUrl on a thread pool, then hands the result to an ImageCallback on the thread
 * that asked. urlCache and ivListHashMap together mark the URLs that are in flight. The first
 * request for a URL starts a load, and later requests for that URL only add their view to its
 * list. The Handler clears both maps when it delivers. Because the Handler is built without a
 * Looper argument, loadDrawable must run on a thread that has a Looper, which keeps all map access
 * on that thread.
 */
package cn.obrodex.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import cn.obrodex.common.util.FileLog;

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

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	private HashMap<String, ImageView> urlCache = new HashMap<String, ImageView>();
	private HashMap<String, List<ImageView>> ivListHashMap = new HashMap<String, List<ImageView>>();
	private BlockingQueue queue = new LinkedBlockingQueue();
	
	/**
	 * Three core threads run downloads. The LinkedBlockingQueue has no capacity bound, so extra
	 * tasks wait in it rather than starting threads beyond the core three.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 50,180, TimeUnit.SECONDS,queue);

	/**
	 * Returns iv at once; the drawable arrives later through imageCallback. Any exception is only
	 * logged, and iv is still returned.
	 */
	public ImageView loadDrawable(final String imagePath, final String imageUrl,
			final ImageView iv, final ImageCallback imageCallback, boolean checkContain) {
		try {
			if (urlCache.containsKey(imageUrl)) {
				// A download for this URL is already running; just queue the view
				List<ImageView> ivListTemp = ivListHashMap.get(imageUrl);
				if (ivListTemp != null) {
					ivListTemp.add(iv);
				}
			} else {
				List<ImageView> ivList = new ArrayList<ImageView>();
				ivList.add(iv);

				// Both maps are filled before any load starts, so a repeat call for this URL made
				// before delivery joins this list instead of starting a second load.
				urlCache.put(imageUrl, iv);
				ivListHashMap.put(imageUrl, ivList);

				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message message) {
						// The list is read before it is removed. It holds every view that asked
						// for this URL, in request order, so three calls for one URL give one
						// callback with three views.
						List<ImageView> ivList = ivListHashMap.get(imageUrl);
						Log.v("test", "handleMessage :" + imageUrl);
						urlCache.remove(imageUrl);
						ivListHashMap.remove(imageUrl);
						imageCallback
								.imageLoaded(imagePath, (Drawable) message.obj, ivList);
					}
				};
				String imagePathTemp = imagePath;
				// A null path is swapped only so that the File constructor doesn't throw. A null
				// imagePath gives null from both loadImageFromLocal and loadImageFromUrl, so
				// either branch ends with a null drawable in the callback.
				if(imagePath == null) {
					imagePathTemp = "";
				}
				File file = new File(imagePathTemp);
				// In effect a missing path goes straight to download. An existing one is decoded
				// locally first, and a failed decode falls back to download too.
				if (!file.exists() && !file.isDirectory()) {
					putExecutor(imageUrl, imagePath, iv, handler);
				} else {
					Drawable drawable = loadImageFromLocal(imagePath);
					if (drawable == null) {
						putExecutor(imageUrl, imagePath, iv, handler);
					} else {
						// Even a local hit goes through the Handler, so the callback runs after
						// loadDrawable returns and the maps are cleared the same way as for a
						// download.
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					}
				}
			}
		} catch (Exception e) {
			FileLog.log(TAG + " " + e.getMessage());
		}
		return iv;

	}
	
	private void putExecutor(final String imageUrl, final String imagePath, final ImageView iv, final Handler handler) {
		// Only replaces an existing entry and never adds one.
		if(urlCache.get(imageUrl) != null) {
			urlCache.put(imageUrl, iv);
		}
		// The worker only downloads and posts a Message. It never touches the maps, so their
		// updates stay on the Handler's thread.
		executor.execute(new Runnable() {
			public void run() {
				Drawable drawable = loadImageFromUrl(imagePath, imageUrl);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * imagePath must contain '/': for /sdcard/app/product/a.jpg, /sdcard/app/product is created
	 * and a.jpg names the scratch file. A null argument, an IOException or an undecodable file
	 * each give null.
	 */
	private Drawable loadImageFromUrl(final String imagePath, final String imageUrl) {
		Drawable drawable = null;
		try {
			Log.i("test", "loading from server " + imageUrl);
			if (imagePath != null && imageUrl != null) {
				String pathTmp = imagePath.substring(0, imagePath
						.lastIndexOf("/"));
				String fileName = imagePath.substring(imagePath
						.lastIndexOf("/") + 1);

				File directory = new File(pathTmp);
				if (!directory.exists()) {
					directory.mkdirs();
				}

				// The bytes go to a scratch file named after this pool thread and fileName, which is
				// decoded and then deleted.
				File fileTmp = new File(Constants.SDCARD_PATH
						+ Constants.PATH_TEMP + Thread.currentThread().getId() + "_" + fileName);
				File directoryTmp = new File(Constants.SDCARD_PATH
						+ Constants.PATH_TEMP);
				if (!directoryTmp.exists()) {
					directoryTmp.mkdirs();
				}
				Log.e("PrettyPicActivity", imageUrl);

				BufferedOutputStream fos = new BufferedOutputStream(
						new FileOutputStream(fileTmp));
				BufferedInputStream is = new BufferedInputStream(new URL(
						imageUrl).openStream());

				// Copies one byte per read; the buffered streams keep this from costing one stream
				// call per byte.
				int data = is.read();
				while (data != -1) {
					fos.write(data);
					data = is.read();
				}
				// Closing the output flushes its buffer, which must happen before the file is
				// decoded below.
				fos.close();
				is.close();

				// Bytes go only to the scratch file, which is deleted right after decoding, so
				// this method stores nothing at imagePath.
				drawable = Drawable.createFromPath(fileTmp.toString());
				fileTmp.delete();
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString() + "图片下载及保存时出现异常！");
		}
		return drawable;
	}

	/**
	 * A null, empty or missing path, a file that doesn't decode, and any caught exception all give
	 * null.
	 */
	public static Drawable loadImageFromLocal(final String imagePath) {
		Drawable drawable = null;
		try {
			if(imagePath != null && !imagePath.equals("")){
				File file = new File(imagePath);
				if (file.exists()) {
					Log.i("test", "loading from local " + imagePath);
					drawable = Drawable.createFromPath(file.getAbsolutePath());
					android.util.Log.i(Constants.TAG, "file.exists()文件存在，本地获取");
				}
			}
		} catch (Exception e) {
			android.util.Log.e(Constants.TAG, e.toString());
		}
		return drawable;

	}

	/**
	 * ivList holds every view that requested the URL while it was loading. imageDrawable is null
	 * when no load succeeded.
	 */
	public interface ImageCallback {
		public void imageLoaded(String imagePath, Drawable imageDrawable,
				List<ImageView> ivList);
	}
}
