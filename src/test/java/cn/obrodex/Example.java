/*
 * Walks one pass through the app's helpers under Robolectric and prints what each produces. It
 * saves a PNG, loads it into a plain ImageView and into a LoadingImageView, and pages a
 * BaseService through NetDataLoader. It then opens the browser and QR-share screens via
 * OperateUtil and reads what they show. SDCARD_PATH is set first, so every file the run writes
 * lands in a fresh temporary folder.
 */
package cn.obrodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.common.util.FileIOUtil;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.service.BaseService;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.share.CQRcodeShareActivity;
import cn.obrodex.util.Constants;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.obrodex.util.ImageLoaderTest;
import cn.obrodex.util.ImageLoaderUtil;
import cn.obrodex.util.NetDataLoader;
import cn.obrodex.util.OperateUtil;
import cn.yunlai.component.LoadingImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What an app does with this code: run with mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/** A list that loads its first page and then pages on. */
	static class PageService extends BaseService {
		int page;

		public void updateData() {
			page = 1;
		}

		public void getMoreData() {
			page++;
		}
	}

	@Test
	public void run() throws Exception {
		Constants.SDCARD_PATH = Files.createTempDirectory("sdcard").toString();
		System.out.println("SDCARD_PATH: " + Constants.SDCARD_PATH);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// A 300x200 picture on a 100x100 placeholder. The scale is max(100/300, 100/200) = 0.5,
		// which gives 150x100, and cutting from the middle should print 100x100.
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		String path = Constants.SDCARD_PATH + "/pic/green.png";
		FileIOUtil.saveImage(ImageDispose.Bitmap2Bytes(picture), path);

		final ImageView iv = new ImageView(activity);
		final BitmapDrawable placeholder = new BitmapDrawable(activity.getResources(),
				Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		iv.setImageDrawable(placeholder);
		// The file at path already exists, so the picture comes from disk, as ImageLoaderTest's
		// local-copy case shows. The localhost URL goes unused.
		ImageLoaderUtil.instance.setImageDrawable(path, "http://localhost/green.png", iv, false);
		// The load finishes asynchronously. waitFor idles the main looper until the placeholder is
		// replaced.
		ImageLoaderTest.waitFor(() -> iv.getDrawable() != placeholder);
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		System.out.println("ImageView shows " + shown.getWidth() + "x" + shown.getHeight());

		final LoadingImageView liv = new LoadingImageView(activity);
		// Index 0 is the ImageView that LoadingImageView inserted; the progress bar sits at index
		// 1.
		ImageView inner = (ImageView) liv.getChildAt(0);
		inner.setImageDrawable(placeholder);
		ImageLoaderAddLoadingUtil.instance.setImageDrawable(path, "http://localhost/green.png", liv);
		// The progress bar is removed once the picture is shown, so a single remaining child marks
		// the end of the load.
		ImageLoaderTest.waitFor(() -> liv.getChildCount() == 1);
		shown = ((BitmapDrawable) inner.getDrawable()).getBitmap();
		System.out.println("LoadingImageView shows " + shown.getWidth() + "x" + shown.getHeight()
				+ ", loading indicator gone");

		final List<Integer> pages = new ArrayList<Integer>();
		NetDataLoader loader = new NetDataLoader();
		NetDataLoader.DataCallback callback = new NetDataLoader.DataCallback() {
			public void dataLoaded(BaseService baseData) {
				pages.add(((PageService) baseData).page);
			}
		};
		PageService service = new PageService();
		// Type 0 runs updateData and type 1 runs getMoreData, both off the main thread. The
		// callback is posted to the main looper, hence waitFor after each call. The printed list
		// should be [1, 2].
		loader.loadData(service, callback, 0);
		ImageLoaderTest.waitFor(() -> pages.size() == 1);
		loader.loadData(service, callback, 1);
		ImageLoaderTest.waitFor(() -> pages.size() == 2);
		System.out.println("NetDataLoader pages loaded: " + pages);

		// goToBrowser only starts an Intent. Robolectric records it instead of launching anything,
		// so BrowserActivity is built from it by hand.
		OperateUtil.goToBrowser("http://localhost/news", activity, true);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		System.out.println(intent.getComponent().getClassName() + " loaded "
				+ shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl()
				+ ", bottom bar shown: " + browser.findViewById(R.id.browser_bottom).isShown());

		// The Intent carries the title and URL as extras. Building the activity runs createQRcode,
		// so the printed size is at least 400x400.
		OperateUtil.goToCQRcodeShare("扫一扫", "http://localhost/news", activity);
		intent = shadowOf(activity).getNextStartedActivity();
		Activity share = Robolectric.buildActivity(CQRcodeShareActivity.class, intent).setup().get();
		shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qrcode_image)).getDrawable())
				.getBitmap();
		System.out.println(intent.getComponent().getClassName() + " shows \""
				+ ((TextView) share.findViewById(R.id.qrcode_title)).getText() + "\" over a "
				+ shown.getWidth() + "x" + shown.getHeight() + " QR code");
	}
}
