/*
 * Writes a byte array to a file path, first creating any missing parent folders; an existing file
 * is overwritten, and the stream is closed even when the write throws.
 */
package cn.obrodex.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileIOUtil {
	/**
	 * 保存图片数据到 path，缺少的目录会被创建
	 */
	public static void saveImage(byte[] data, String path) throws IOException {
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(path);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}
}
