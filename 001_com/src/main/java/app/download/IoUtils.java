package app.download;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * DownloadTask 用到的流和文件工具
 */
class IoUtils {

	/**
	 * 跳过 offset 字节后读取 length 字节；流提前结束时返回实际读到的部分
	 */
	static byte[] readRange(InputStream in, long offset, int length) throws IOException {
		long skipped = 0;
		while (skipped < offset) {
			long n = in.skip(offset - skipped);
			if (n <= 0) {
				if (in.read() == -1) {
					return new byte[0];
				}
				n = 1;
			}
			skipped += n;
		}
		byte[] data = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(data, read, length - read);
			if (n == -1) {
				break;
			}
			read += n;
		}
		if (read < length) {
			byte[] part = new byte[read];
			System.arraycopy(data, 0, part, 0, read);
			return part;
		}
		return data;
	}

	/**
	 * 删除文件，目录连同其内容一起删除
	 */
	static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
