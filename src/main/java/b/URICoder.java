package b;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes text for a form body: the UTF-8 bytes of the text, each byte that is not
 * unreserved written as %XX in upper-case hex.
 */
public class URICoder {
	// Static.clears empties all of these; encoding uses only unReserved, isReserved and hexDigits.
	static char[] charBuffer;
	static boolean bufferLocked;
	static String unReserved;
	static boolean[] isReserved;
	static char[] hexDigits;
	static byte[] hexValues;

	static {
		Static.regClass(1);
		cinitclone();
	}

	public static String encodeSequence(String text) {
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		char[] buffer = new char[bytes.length * 3];
		int length = 0;
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			if (b < 128 && !isReserved[b]) {
				buffer[length++] = (char) b;
			} else {
				buffer[length++] = '%';
				buffer[length++] = hexDigits[b >> 4];
				buffer[length++] = hexDigits[b & 0x0F];
			}
		}
		return new String(buffer, 0, length);
	}

	public static void cinitclone() {
		unReserved = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.!~*'()";
		isReserved = new boolean[128];
		for (int i = 0; i < 128; i++) isReserved[i] = unReserved.indexOf(i) < 0;
		hexDigits = "0123456789ABCDEF".toCharArray();
	}
}
