package com.evtalia.utils;

/**
 * Decodes the fields of the camera's replies.
 */
public class ByteTranform {

	/** Little-endian 32-bit value of the 4 bytes at data[from]. */
	public static int byteAryToInt(byte[] data, int from) {
		return (data[from] & 0xff) | (data[from + 1] & 0xff) << 8 | (data[from + 2] & 0xff) << 16
				| (data[from + 3] & 0xff) << 24;
	}

	/** The text up to the first 0 byte. */
	public static String getString(byte[] data) {
		int len = 0;
		while (len < data.length && data[len] != 0)
			len++;
		return new String(data, 0, len);
	}
}
