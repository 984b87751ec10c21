/*
 * Computes a file's MD5 digest by streaming it through a 1 KB buffer and returns it as a
 * 32-character upper-case hex string. RealtimeFileObserver and ScanRunnable use this string as the
 * hash of each scanned file.
 */
package zennezo.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Computes the upper-case hex MD5 digest of a file. */
public final class FileHasher {
	public static String hashFile(String path) throws IOException,
			NoSuchAlgorithmException {
		int i;

		InputStream in = new FileInputStream(path);

		byte[] buf = new byte[1024];

		MessageDigest dig = MessageDigest.getInstance("MD5");

		int s;

		do {
			s = in.read(buf);
			if (s > 0)
				dig.update(buf, 0, s);
		}
		while (s != -1);
		in.close();
		byte[] msgDig = dig.digest();
		String hexString = "";


		for (i = 0; i < msgDig.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: byte
			// 0x0A gives "10a", then "0a".
			hexString += Integer.toString((msgDig[i] & 0xff) + 0x100, 16)
					.substring(1);
		}

		hexString = hexString.toUpperCase();
		return hexString;
	}
}
