/*
 * Tests OperateUtil's helpers under Robolectric, which records started Intents instead of
 * launching them. The dial, SMS and mail Intents must carry the right action, URI and extras. The
 * browser and QR-share screens are built from the recorded Intents and inspected. hideKeyboard,
 * sureTempPath and OverScrollDisabler are checked by their side effects.
 */
package cn.obrodex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.R;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.share.CQRcodeShareActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import uk.co.valvavio.android.tools.util.OverScrollDisabler;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OperateUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Consumes one recorded Intent, so successive calls return different ones.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void dialSmsAndMailIntents() {
		OperateUtil.ringUp("10086", activity);
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		OperateUtil.sendSms("10086", "你好", activity);
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("你好", sms.getStringExtra("sms_body"));

		OperateUtil.sendEmail("a@b.cn", "正文", activity);
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:a@b.cn", mail.getDataString());
		assertEquals("正文", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void browserLoadsUrlAndBottomBarDrivesWebView() {
		OperateUtil.goToBrowser("http://localhost/page", activity, true);
		Intent intent = started();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		Activity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.browser_webview));
		assertEquals("http://localhost/page", web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.browser_bottom).getVisibility());

		// History entries are pushed so back and forward have somewhere to go. The shadow then
		// counts exactly one call for each button.
		web.pushEntryToHistory("http://localhost/page");
		web.pushEntryToHistory("http://localhost/next");
		browser.findViewById(R.id.browser_back).performClick();
		browser.findViewById(R.id.browser_forward).performClick();
		browser.findViewById(R.id.browser_refresh).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(1, web.getReloadInvocations());

		OperateUtil.goToBrowser("http://localhost/page", activity, false);
		browser = Robolectric.buildActivity(BrowserActivity.class, started()).setup().get();
		assertEquals(View.GONE, browser.findViewById(R.id.browser_bottom).getVisibility());
	}

	@Test
	public void qrCodeShowsTitleAndDecodesToUrl() throws Exception {
		OperateUtil.goToCQRcodeShare("分享", "http://localhost/share?id=1", activity);
		Intent intent = started();
		assertEquals(CQRcodeShareActivity.class.getName(), intent.getComponent().getClassName());
		Activity share = Robolectric.buildActivity(CQRcodeShareActivity.class, intent).setup().get();
		assertEquals("分享", ((TextView) share.findViewById(R.id.qrcode_title)).getText().toString());

		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qrcode_image))
				.getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals("http://localhost/share?id=1", new QRCodeReader().decode(binary).getText());
	}

	@Test
	public void hideKeyboardForFocusedViewOnly() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing focused: returns quietly.
		OperateUtil.hideKeyboard(activity);

		EditText edit = new EditText(activity);
		activity.setContentView(edit);
		edit.requestFocus();
		// Robolectric's activity reports focus only as set here
		shadowOf(activity).setCurrentFocus(edit);
		imm.showSoftInput(edit, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		OperateUtil.hideKeyboard(activity);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void sureTempPathMakesFolder() {
		Constants.SDCARD_PATH = tmp.getRoot().getPath();
		OperateUtil.sureTempPath();
		assertTrue(new File(Constants.SDCARD_PATH + Constants.PATH_TEMP).isDirectory());
	}

	@Test
	public void overScrollStaysAsItIs() {
		View view = new View(activity);
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		OverScrollDisabler.disableOverScroll(view);
		assertEquals(View.OVER_SCROLL_NEVER, view.getOverScrollMode());
		OverScrollDisabler.disableOverScroll(null);
	}
}
