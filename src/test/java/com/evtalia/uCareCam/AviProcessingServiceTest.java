/*
 * Writes small AVI files to temp files and checks what AviProcessingService reads from them: the
 * frame count, the audio chunks per second, the length in seconds, and the frame and audio bytes
 * at each index. clip writes a RIFF file made of header lists, a JUNK chunk, a movi list of
 * alternating 00dc frame and 01wb audio chunks, and an idx1 index whose offsets count from the
 * movi tag. Every byte of a chunk holds the same value, so a chunk that is read back shows by its
 * content which index it came from.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AviProcessingServiceTest {

	/** 25 frame/audio pairs (frame k: 6 bytes of k; audio k: 640 bytes of 100 + k), one second. */
	@Test
	public void readsFramesAndAudioByIndex() throws Exception {
		AviProcessingService avi0 = new AviProcessingService(clip(640).getPath());
		assertEquals(25, avi0.getTotalSize());
		assertEquals(25, avi0.getAudioIndexPerSeconds());
		assertEquals(1, avi0.getTotalSeconds());
		assertArrayEquals(filled(6, 0), avi0.getImage(0));
		assertArrayEquals(filled(6, 24), avi0.getImage(24));
		// Audio k holds bytes of value 100 + k, so index 2 reads as bytes of 102.
		assertArrayEquals(filled(640, 102), avi0.getAudio(2));
		assertArrayEquals(filled(640, 103), avi0.getAudio(3));
		// After getAudio(3), the operating index is 3, the last audio index read.
		assertEquals(3, avi0.getOperatingIndex());
		// Index 25 is one past the last pair, and reads there give null rather than an exception.
		assertNull(avi0.getImage(25));
		assertNull(avi0.getAudio(25));
	}

	/** A clip whose audio chunks are empty, and a file that is not there, have no length in seconds. */
	@Test
	public void aClipWithoutAudioOrAMissingFileHasNoSeconds() throws Exception {
		// Audio chunks of 0 bytes still have their 25 index entries, so the frames read as before
		// while the length in seconds is 0.
		AviProcessingService silent = new AviProcessingService(clip(0).getPath());
		assertEquals(25, silent.getTotalSize());
		assertEquals(0, silent.getTotalSeconds());
		assertArrayEquals(filled(6, 24), silent.getImage(24));
		// A path with no file behind it still builds without throwing, and reports 0 seconds.
		assertEquals(0, new AviProcessingService(new File("no such clip.avi").getPath()).getTotalSeconds());
	}

	/** The test clip: 25 frame/audio pairs, audio chunks of audioLength bytes. */
	private static File clip(int audioLength) throws Exception {
		ByteArrayOutputStream movi = new ByteArrayOutputStream();
		ByteArrayOutputStream idx = new ByteArrayOutputStream();
		// The movi list's body starts with its tag, so offsets taken from movi.size() count from
		// that tag, and the first chunk's offset is 4.
		movi.write("movi".getBytes("US-ASCII"));
		for (int k = 0; k < 25; k++) {
			chunk(movi, idx, "00dc", filled(6, k));
			chunk(movi, idx, "01wb", filled(audioLength, 100 + k));
		}
		ByteArrayOutputStream riff = new ByteArrayOutputStream();
		riff.write("AVI ".getBytes("US-ASCII"));
		// The hdrl and INFO lists and the JUNK chunk come before movi, so a reader has to pass
		// over chunks it does not use.
		write(riff, "LIST", "hdrl".getBytes("US-ASCII"));
		write(riff, "LIST", "INFO".getBytes("US-ASCII"));
		write(riff, "JUNK", new byte[4]);
		write(riff, "LIST", movi.toByteArray());
		write(riff, "idx1", idx.toByteArray());
		ByteArrayOutputStream avi = new ByteArrayOutputStream();
		write(avi, "RIFF", riff.toByteArray());
		File file = File.createTempFile("clip", ".avi");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		avi.writeTo(out);
		out.close();
		return file;
	}

	private static byte[] filled(int n, int value) {
		byte[] b = new byte[n];
		Arrays.fill(b, (byte) value);
		return b;
	}

	/** Adds a chunk to the movi list and its idx1 entry (offset from the "movi" tag). */
	private static void chunk(ByteArrayOutputStream movi, ByteArrayOutputStream idx, String id, byte[] data)
			throws Exception {
		// This is the offset where the chunk's id will start. For example, the first 01wb chunk
		// follows a 6-byte frame and sits at 4 + 8 + 6 = 18.
		int offset = movi.size();
		write(movi, id, data);
		idx.write(id.getBytes("US-ASCII"));
		// Each idx1 entry is 16 bytes: the id, then the flag value 0x10, the offset and the data
		// length as little-endian ints.
		idx.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0x10).putInt(offset)
				.putInt(data.length).array());
	}

	/**
	 * Each chunk is a 4-byte id, the data length as a little-endian int, then the data; no pad
	 * byte is written, and every chunk written here has an even length.
	 */
	private static void write(ByteArrayOutputStream out, String id, byte[] data) throws Exception {
		out.write(id.getBytes("US-ASCII"));
		out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).array());
		out.write(data);
	}
}
