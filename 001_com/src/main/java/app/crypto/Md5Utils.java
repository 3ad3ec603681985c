/*
 * Computes the lowercase hex MD5 of a file's contents. The file is streamed in 1024-byte chunks
 * through a fresh MessageDigest, and each digest byte is then turned into two hex characters from
 * a shared digit table.
 */
package app.crypto;

import app.lib.core.util.CleanUtil;
import app.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 * 
 * 
 */
public class Md5Utils {

	/**
	 * Returns null for a null file or a read failure, which is logged. Returns an empty string
	 * when the MD5 algorithm is unavailable.
	 */
	public static String fileMd5(File file) {
		FileInputStream fis = null;
		try {
			if (file == null) {
				return null;
			}
			MessageDigest md = newMd5Digest();
			if (md == null) {
				return "";
			}
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) > 0) {
				md.update(buffer, 0, length);
			}
			fis.close();
			return toHex(md.digest());

		} catch (IOException e) {
			Logger.e("MD5Utils", "", e);
		} finally {
			CleanUtil.closeQuietly(fis);
		}
		return null;
	}

	private static String toHex(byte[] data) {
		return toHex(data, 0, data.length);
	}

	private static String toHex(byte[] data, int offset, int len) {
		if (data == null) {
			return null;
		}
		StringBuffer sBuffer = new StringBuffer(len * 2);
		for (int i = offset, end = i + len; i < end; i++) {
			appendHex(data[i], sBuffer);
		}

		return sBuffer.toString();
	}

	protected static char[] hexDigits = new char[] { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static void appendHex(byte data, StringBuffer sBuffer) {
		if (sBuffer == null) {
			return;
		}
		// Masking before shifting keeps sign extension out: byte 0xA7 gives msb index 10 ('a') and
		// lsb index 7, appending "a7".
		char msb = hexDigits[(data & 0xF0) >> 4];
		char lsb = hexDigits[data & 0xF];
		sBuffer.append(msb);
		sBuffer.append(lsb);
	}

	/**
	 * return new MD5
	 */
	private static MessageDigest newMd5Digest() {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			return digest;
		} catch (NoSuchAlgorithmException e) {
			Logger.e("MD5Utils", "Initialize md5 failed", e);
			return null;
		}
	}
}
