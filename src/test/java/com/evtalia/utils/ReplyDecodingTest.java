/*
 * Checks the byte helpers that camera replies are read with: little-endian ints at a given offset,
 * strings cut at the first NUL, and BitArray's bit numbering.
 */
package com.evtalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The byte rules every camera reply is read with. */
public class ReplyDecodingTest {

	@Test
	public void intsAreLittleEndianAtTheirOffset() {
		// Bytes e8 03 00 00 at offset 1 read as 0x03e8 = 1000, and four ff bytes at offset 5 read
		// as -1.
		byte[] reply = { 9, (byte) 0xe8, 0x03, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };
		assertEquals(1000, ByteTranform.byteAryToInt(reply, 1));
		assertEquals(-1, ByteTranform.byteAryToInt(reply, 5));
	}

	@Test
	public void stringsStopAtTheFirstNul() {
		assertEquals("131212", ByteTranform.getString(new byte[] { '1', '3', '1', '2', '1', '2', 0, 0, 0 }));
		assertEquals("", ByteTranform.getString(new byte[0]));
		assertEquals("ab", ByteTranform.getString(new byte[] { 'a', 'b' }));
	}

	@Test
	public void bitIndexesRunFromTheHighByteDownLowBitFirst() {
		// mask 1 (50 Hz) is index 24, 256 (light off) index 16, 0x80000000 (master switch) index 7
		BitArray bits = new BitArray(new byte[] { 1, 1, 0, (byte) 0x80 });
		assertEquals(32, bits.getSize());
		assertTrue(bits.get(24));
		assertTrue(bits.get(16));
		assertTrue(bits.get(7));
		assertFalse(bits.get(0));
		assertFalse(bits.get(31));
		// 0x02000000 sets bit 1 of the high byte, which is index 1; 0x00800000 sets bit 7 of the
		// next byte, which is index 8 + 7 = 15.
		assertTrue(new BitArray(0x02000000).get(1));
		assertTrue(new BitArray(0x00800000).get(15));
	}
}
