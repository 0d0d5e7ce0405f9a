package com.evtalia.utils;

/**
 * The 32 flag bits of a camera reply's int. Indexes run in groups of 8 from the most significant
 * byte down, bits least significant first inside a byte: index 24 is bit 0, index 31 bit 7,
 * index 16 bit 8, index 7 bit 31.
 */
public class BitArray {

	private final int mValue;

	/** The 4 little-endian bytes of the int. */
	public BitArray(byte[] data) {
		this(ByteTranform.byteAryToInt(data, 0));
	}

	public BitArray(int value) {
		mValue = value;
	}

	public int getSize() {
		return 32;
	}

	public boolean get(int index) {
		return ((mValue >>> (8 * (3 - index / 8) + index % 8)) & 1) == 1;
	}
}
