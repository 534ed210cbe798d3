/*
 * Appends one timestamped line per message to log.txt in the log folder built from Constants. The
 * method is static synchronized, so concurrent callers write one at a time. A write failure is
 * only reported to Logcat and never reaches the caller.
 */
package cn.obrodex.common.util;

import android.util.Log;

import cn.obrodex.util.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把日志追加到 SDCARD_PATH + PATH_LOG 下的文件中
 */
public class FileLog {
	private static final String TAG = "FileLog";

	public static synchronized void log(String msg) {
		File dir = new File(Constants.SDCARD_PATH + Constants.PATH_LOG);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try {
			// The true argument opens the file in append mode, so earlier lines stay. The folder
			// is read from Constants on every call, so a changed SDCARD_PATH applies from the next
			// line.
			FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
			writer.write(time + " " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}
}
