/*
 * Drives ImageLoaderUtil and ImageLoaderAddLoadingUtil against a local HTTP server that always
 * answers with the same 400x300 PNG. It checks the size of what a view shows, what is saved to
 * disk, how many requests reach the server, and what happens on failure. Each test points
 * SDCARD_PATH at a fresh temporary folder, so saved files and log.txt start empty. The gate latch
 * lets a test hold the server's answer so two requests overlap. waitFor and waitForAnswer control
 * when main-looper callbacks run, and waitFor is public so Example can reuse it.
 */
package cn.obrodex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import cn.obrodex.common.util.FileIOUtil;
import cn.obrodex.common.util.ImageDispose;
import cn.yunlai.component.LoadingImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Provides the Context and Resources for the views and placeholder drawables built below; a
	 * new one is made per test instance.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	/**
	 * Counts requests that reached the handler. Tests assert it to prove a download was shared or
	 * skipped.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * A count of zero makes await return at once. twoViewsShareOneDownload swaps in a count of one
	 * to hold the answer, and volatile lets the server thread see the new latch.
	 */
	private volatile CountDownLatch gate = new CountDownLatch(0);
	private HttpServer server;
	private byte[] picture;
	private String base;

	@Before
	public void setUp() throws Exception {
		// FileLog reads this static on every call, so setting it here keeps
		// failedLoadsWriteFileLog's log.txt inside the temporary folder.
		Constants.SDCARD_PATH = tmp.getRoot().getPath();
		// 400x300: red on its left tenth, blue elsewhere
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// With a stride of 40, setPixels writes a block 40 wide and 300 tall at (0,0). Columns 0
		// to 39 turn red, which is 40 of the 400.
		int[] red = new int[40 * 300];
		Arrays.fill(red, Color.RED);
		bitmap.setPixels(red, 0, 40, 0, 0, 40, 300);
		picture = ImageDispose.Bitmap2Bytes(bitmap);

		// Port 0 lets the system pick a free port; the second 0 asks for the default backlog.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			try {
				// The result of await is ignored. After five seconds the answer goes out anyway,
				// so a latch that is never released slows a test down instead of hanging it.
				gate.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// Every path gets the same picture, whatever file name the URL carries.
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Idles the main looper until done, as the app's main thread would. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times, about five seconds, idling the main looper after each sleep so
		// posted loader callbacks run. The final assert fails the test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private String path(String name) {
		return tmp.getRoot().getPath() + "/pic/" + name;
	}

	private ImageView placeholderView() {
		ImageView iv = new ImageView(activity);
		iv.setImageDrawable(placeholder());
		return iv;
	}

	private Drawable placeholder() {
		return new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 200,
				Bitmap.Config.ARGB_8888));
	}

	private LoadingImageView loadingView() {
		LoadingImageView liv = new LoadingImageView(activity);
		((ImageView) liv.getChildAt(0)).setImageDrawable(placeholder());
		return liv;
	}

	/** A URL on a port that nothing listens on. */
	private static String unreachableUrl() throws Exception {
		// Binding port 0 gets a free port from the system; closing the socket leaves nothing
		// listening there, so a connection is refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://localhost:" + socket.getLocalPort() + "/none.png";
	}

	private static Bitmap shown(ImageView iv) {
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	private static Bitmap shown(LoadingImageView liv) {
		return shown((ImageView) liv.getChildAt(0));
	}

	private static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	private static String saved(String path) {
		return size(BitmapFactory.decodeFile(path));
	}

	@Test
	public void cropIsShownAndSaved() throws Exception {
		final ImageView iv = placeholderView();
		final Drawable before = iv.getDrawable();
		ImageLoaderUtil.instance.setImageDrawable(path("crop.png"), base + "crop.png", iv, false);
		waitFor(() -> iv.getDrawable() != before);
		assertEquals("200x200", size(shown(iv)));
		assertEquals("200x200", saved(path("crop.png")));
	}

	@Test
	public void saveNoCutSavesOriginalAndShowsCrop() throws Exception {
		final ImageView iv = placeholderView();
		final Drawable before = iv.getDrawable();
		ImageLoaderUtil.instance.setImageDrawableSaveNoCut(path("orig.png"), base + "orig.png", iv,
				false);
		waitFor(() -> iv.getDrawable() != before);
		assertEquals("200x200", size(shown(iv)));
		assertEquals("400x300", saved(path("orig.png")));
	}

	@Test
	public void noCutHandsDrawableAndViewsToCallback() throws Exception {
		final ImageView iv = placeholderView();
		final List<Object> got = new ArrayList<Object>();
		ImageLoaderUtil.instance.setImageDrawableNoCut(path("own.png"), base + "own.png", iv,
				(imagePath, drawable, ivList) -> {
					got.add(drawable);
					got.add(ivList);
				}, false);
		waitFor(() -> !got.isEmpty());
		assertEquals("400x300", size(((BitmapDrawable) got.get(0)).getBitmap()));
		assertEquals(Arrays.asList(iv), got.get(1));
	}

	@Test
	public void localCopyIsShownWithoutRequest() throws Exception {
		FileIOUtil.saveImage(picture, path("local.png"));
		final ImageView iv = placeholderView();
		final Drawable before = iv.getDrawable();
		ImageLoaderUtil.instance.setImageDrawable(path("local.png"), base + "local.png", iv, false);
		waitFor(() -> iv.getDrawable() != before);
		assertEquals("200x200", size(shown(iv)));
		assertEquals(0, requests.get());
	}

	@Test
	public void twoViewsShareOneDownload() throws Exception {
		// Holding the answer ensures the second call arrives while the first download is still in
		// flight. The loader must attach the second view to it rather than request again, so the
		// count must be 1.
		gate = new CountDownLatch(1);
		final ImageView first = placeholderView();
		final ImageView second = placeholderView();
		final Drawable before1 = first.getDrawable();
		final Drawable before2 = second.getDrawable();
		ImageLoaderUtil.instance.setImageDrawable(path("twice.png"), base + "twice.png", first, false);
		ImageLoaderUtil.instance.setImageDrawable(path("twice.png"), base + "twice.png", second, false);
		// The latch is released only after both calls have been made.
		gate.countDown();
		waitFor(() -> first.getDrawable() != before1 && second.getDrawable() != before2);
		assertEquals(1, requests.get());
	}

	@Test
	public void loadingViewsCropSaveOriginalOrZoomAndDropIndicator() throws Exception {
		final LoadingImageView crop = loadingView();
		final LoadingImageView original = loadingView();
		final LoadingImageView original2 = loadingView();
		final LoadingImageView zoom = loadingView();
		ImageLoaderAddLoadingUtil util = ImageLoaderAddLoadingUtil.instance;
		util.setImageDrawable(path("lcrop.png"), base + "lcrop.png", crop);
		util.setImageDrawableSaveNoCut(path("lorig.png"), base + "lorig.png", original);
		util.setImageDrawableSaveNoCut(path("lorig.png"), base + "lorig.png", original2);
		util.setImageDrawableZoom(path("lzoom.png"), base + "lzoom.png", zoom);
		// A view is finished when its progress bar has been removed and only the ImageView
		// remains.
		waitFor(() -> crop.getChildCount() == 1 && original.getChildCount() == 1
				&& original2.getChildCount() == 1 && zoom.getChildCount() == 1);

		assertEquals("200x200", size(shown(crop)));
		assertEquals("200x200", saved(path("lcrop.png")));
		// the crop cuts the red left edge away, the zoom keeps it
		assertEquals(Color.BLUE, shown(crop).getPixel(0, 100));
		assertEquals("200x200", size(shown(original)));
		// original2 shares lorig.png with original and still gets its own 200x200 cut.
		assertEquals("200x200", size(shown(original2)));
		// The saved file stays the uncut download even though two views asked for that path.
		assertEquals("400x300", saved(path("lorig.png")));
		assertEquals("200x200", size(shown(zoom)));
		assertEquals(Color.RED, shown(zoom).getPixel(0, 100));
		assertEquals("400x300", saved(path("lzoom.png")));
	}

	/** Waits until a download's answer is queued on the main looper, without running it. */
	private static void waitForAnswer() throws InterruptedException {
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(10);
		Thread.sleep(100);
	}

	@Test
	public void requestBetweenDownloadAndAnswerJoinsIt() throws Exception {
		final ImageView first = placeholderView();
		final ImageView second = placeholderView();
		final Drawable before1 = first.getDrawable();
		final Drawable before2 = second.getDrawable();
		ImageLoaderUtil.instance.setImageDrawable(path("late.png"), base + "late.png", first, false);
		waitForAnswer();
		ImageLoaderUtil.instance.setImageDrawable(path("late.png"), base + "late.png", second, false);
		waitFor(() -> first.getDrawable() != before1 && second.getDrawable() != before2);
		assertEquals(1, requests.get());

		// a failed download in AsyncImageLoaderAddLoading
		String url = unreachableUrl();
		final List<Object> got = new ArrayList<Object>();
		// Records only the view list each callback receives.
		AsyncImageLoaderAddLoading.ImageCallback record = (imagePath, drawable, livList) -> got
				.add(livList);
		LoadingImageView a = loadingView();
		LoadingImageView b = loadingView();
		ImageLoaderAddLoadingUtil.instance.setImageDrawableNoCut(path("none.png"), url, a, record,
				false);
		waitForAnswer();
		ImageLoaderAddLoadingUtil.instance.setImageDrawableNoCut(path("none.png"), url, b, record,
				false);
		waitFor(() -> !got.isEmpty());
		// A single callback lists both views: the failure answer covers every view that joined
		// before it ran.
		assertEquals(Arrays.asList(a, b), got.get(0));
	}

	@Test
	public void backgroundModeShowsPictureOnBackgroundOnlyView() throws Exception {
		final LoadingImageView liv = new LoadingImageView(activity);
		ImageView iv = (ImageView) liv.getChildAt(0);
		iv.setBackgroundDrawable(placeholder());
		ImageLoaderAddLoadingUtil.instance.setImageBackground(path("bg.png"), base + "bg.png", liv);
		waitFor(() -> liv.getChildCount() == 1);
		assertEquals("400x300", size(((BitmapDrawable) iv.getBackground()).getBitmap()));
		assertEquals("200x200", saved(path("bg.png")));
	}

	@Test
	public void scaleCoversOrFits() {
		assertEquals(200f / 300, ImageLoaderUtil.calculateScale(400, 300, 200, 200), 0f);
		assertEquals(200f / 300, ImageLoaderAddLoadingUtil.calculateScale(400, 300, 200, 200), 0f);
		assertEquals(0.5f, ImageLoaderAddLoadingUtil.calculateScaleNoCut(400, 300, 200, 200), 0f);
	}

	@Test
	public void unreachableUrlLeavesPlaceholder() throws Exception {
		ImageView iv = placeholderView();
		Drawable before = iv.getDrawable();
		ImageLoaderUtil.instance.setImageDrawable(path("none.png"), unreachableUrl(), iv, false);
		waitFor(() -> !ShadowLog.getLogsForTag("AsyncImageLoader").isEmpty());
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, iv.getDrawable());
		assertFalse(new File(path("none.png")).exists());
	}

	@Test
	public void failedLoadsWriteFileLog() throws Exception {
		// a null path throws in AsyncImageLoaderAddLoading
		ImageLoaderAddLoadingUtil.instance.setImageDrawable(null, base + "null.png", loadingView());
		// a thread with no Looper can't make AsyncImageLoader's Handler
		Thread thread = new Thread(() -> ImageLoaderUtil.instance.setImageDrawable(path("t.png"),
				base + "t.png", placeholderView(), false));
		// join ensures the thread's failure is written before the file is read. No wait is made
		// for the first failure, so it must be logged during the call itself.
		thread.start();
		thread.join();
		List<String> lines = Files.readAllLines(new File(Constants.SDCARD_PATH + Constants.PATH_LOG,
				"log.txt").toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).contains("AsyncImageLoader"));
		assertTrue(lines.get(1).contains("Looper"));
	}
}
