/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC): byte-order helpers. The public
 * method is the one the app calls; the package-private ones lay out and read the little-endian
 * ints and NUL-padded strings of the requests (AVIOCTRLDEFs) and replies (StandInCamera).
 */
package com.tutk.IOTC;

import java.nio.charset.Charset;

public class Packet {

	static final Charset UTF8 = Charset.forName("UTF-8");

	/** Little-endian int from the first 4 bytes (missing bytes count as 0). */
	public static int byteArrayToInt_Little(byte[] b) {
		return readInt(b, 0);
	}

	static int readInt(byte[] b, int off) {
		int v = 0;
		for (int i = 3; i >= 0; i--) {
			int k = off + i;
			v = (v << 8) | (b != null && k >= 0 && k < b.length ? b[k] & 0xff : 0);
		}
		return v;
	}

	static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >>> 8);
		b[off + 2] = (byte) (v >>> 16);
		b[off + 3] = (byte) (v >>> 24);
	}

	/** The ints one after the other, 4 bytes each. */
	static byte[] ints(int... v) {
		byte[] b = new byte[v.length * 4];
		for (int i = 0; i < v.length; i++) {
			putInt(b, i * 4, v[i]);
		}
		return b;
	}

	/**
	 * UTF-8 of s into b[off..off+len), cut at a whole character so it fits, rest NUL. A value as
	 * long as the field has no NUL after it.
	 */
	static void putString(byte[] b, int off, int len, String s) {
		byte[] v = (s == null ? "" : s).getBytes(UTF8);
		int n = Math.min(v.length, len);
		while (n > 0 && n < v.length && (v[n] & 0xc0) == 0x80) {
			n--;
		}
		System.arraycopy(v, 0, b, off, n);
		for (int i = off + n; i < off + len; i++) {
			b[i] = 0;
		}
	}

	/** UTF-8 text of b[off..off+len) up to the first NUL; bytes past the array count as NUL. */
	static String readString(byte[] b, int off, int len) {
		if (b == null || off >= b.length) {
			return "";
		}
		int end = Math.min(b.length, off + len);
		int n = off;
		while (n < end && b[n] != 0) {
			n++;
		}
		return new String(b, off, n - off, UTF8);
	}
}
