/*
 * Activity that shows a title from its Intent above a QR code that encodes the Intent's url extra.
 * onCreate fills both views, and createQRcode turns the text into a black-on-white square bitmap.
 * If encoding fails, the error is only logged and the image view keeps whatever the layout gave
 * it.
 */
package cn.obrodex.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码分享：显示 extra "title"，并把 extra "url" 显示为二维码
 */
public class CQRcodeShareActivity extends Activity {
	private static final String TAG = "CQRcodeShareActivity";
	/** 二维码边长（像素） */
	private static final int QR_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqrcode_share);
		((TextView) findViewById(R.id.qrcode_title)).setText(getIntent().getStringExtra("title"));
		try {
			((ImageView) findViewById(R.id.qrcode_image)).setImageBitmap(createQRcode(getIntent()
					.getStringExtra("url")));
		} catch (WriterException e) {
			Log.e(TAG, e.toString());
		}
	}

	/** 把文字生成二维码位图 */
	private Bitmap createQRcode(String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Sets the character encoding zxing uses for the content, so non-ASCII characters are
		// encoded as UTF-8 bytes.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// zxing sizes the matrix to at least the requested 400x400, scaling the modules up and
		// padding with margin.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE,
				QR_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, so cell (x, y) lands at index y*width+x. Set
				// modules become black and the rest white.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
