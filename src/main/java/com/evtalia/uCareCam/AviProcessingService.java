/*
 * Reads video and audio chunks from an AVI file by index. The constructor walks the file's chunk
 * headers once, recording where chunk data begins, how many index entries exist, and where the
 * first video and audio entries sit. getImage and getAudio then step 32 bytes per index from those
 * bases, read a 4-byte offset and a 4-byte length, and return that many bytes from the data area.
 * Unreadable or out-of-range entries yield null.
 */
package com.evtalia.uCareCam;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AviProcessingService {

	private static final String TAG = "AviProcessingService";
	private int AudioIndex = -1;
	private File file = null;
	private int audioSize;
	private int totalSize;
	private int dataBeginOffest = 0;
	private int imageIndexOffest = 0;
	private int audioIndexOffest = 0;

	public AviProcessingService(String strName) {
		file = new File(strName);
		getIndexFromFrame(file);

	}

	// little-endian 32-bit value at data[from]
	private int byteAryToInt(byte[] data, int from) {
		int temp0;
		// Each byte is masked after shifting because Java bytes are signed; for example, 0xF0
		// would otherwise sign-extend and fill the upper bits with ones.
		temp0 = data[from + 0];
		temp0 &= 0x000000ff;
		int temp1 = data[from + 1];
		temp1 <<= 8;
		temp1 &= 0x0000ff00;
		int temp2 = data[from + 2];
		temp2 <<= 16;
		temp2 &= 0x00ff0000;
		int temp3 = data[from + 3];
		temp3 <<= 24;
		temp3 &= 0xff000000;

		temp0 = temp0 | temp1 | temp2 | temp3;

		return temp0;
	}

	public byte[] getImage(int index) {
		if (index < totalSize)
		{
			// For example, index 3 with a base of 1000 reads the offset at 1096 and the length at
			// 1100.
			int indexoffset = index * 32 + imageIndexOffest;

			byte[] dataSearch = new byte[128];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			try {
				RandomAccessFile raf = new RandomAccessFile(file, "r");
				int imageBeginOffest;
				raf.seek(indexoffset);
				raf.read(dataSearch);
				int dataoffset = byteAryToInt(dataSearch, 0);

				indexoffset += 4;
				raf.seek(indexoffset);
				raf.read(dataSearch);
				int length = byteAryToInt(dataSearch, 0);

				// An entry whose chunk would run past the end of the file gives null instead of a
				// short or failed read.
				if (!isWithinFile(raf, dataoffset, length)) {
					raf.close();
					return null;
				}
				byte[] data = new byte[length];
				imageBeginOffest = dataBeginOffest + dataoffset;
				raf.seek(imageBeginOffest);
				raf.read(data);

				bos.write(data);
				bos.flush();
				bos.close();
				raf.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;

			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			return bos.toByteArray();
		}

		return null;

	}

	public byte[] getAudio(int index) {
		int indexoffset = index * 32 + audioIndexOffest;

		// Works the same way as getImage from the audio base, which sits 16 bytes after the video
		// base. Only a successful read records the index in AudioIndex, and getOperatingIndex
		// returns -1 until then.
		if (index < totalSize) {
			int audioBeginOffest;
			byte[] dataSearch = new byte[8];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			try {
				RandomAccessFile raf = new RandomAccessFile(file, "r");

				raf.seek(indexoffset);
				raf.read(dataSearch);
				int dataoffset = byteAryToInt(dataSearch, 0);

				indexoffset += 4;
				raf.seek(indexoffset);
				raf.read(dataSearch);
				int length = byteAryToInt(dataSearch, 0);

				if (!isWithinFile(raf, dataoffset, length)) {
					raf.close();
					return null;
				}
				byte[] data = new byte[length];

				audioBeginOffest = dataBeginOffest + dataoffset;

				raf.seek(audioBeginOffest);
				raf.read(data);
				bos.write(data);
				bos.flush();
				bos.close();
				raf.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			AudioIndex = index;
			return bos.toByteArray();
		}
		return null;

	}

	// true when the chunk [dataBeginOffest + dataoffset, + length) lies inside the file
	private boolean isWithinFile(RandomAccessFile raf, int dataoffset, int length) throws IOException {
		// The sum is taken in long, so large offsets cannot wrap around to a negative int.
		long begin = (long) dataBeginOffest + dataoffset;
		return dataoffset >= 0 && length >= 0 && begin >= 0 && begin <= raf.length() - length;
	}

	public int getAudioIndexPerSeconds() {
		return audioSize;
	}

	public int getTotalSeconds() {
		// Integer division, for example 500 entries at 25 per second gives 20. With no audio it
		// returns 0 rather than dividing by zero.
		return audioSize == 0 ? 0 : totalSize / audioSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public int getOperatingIndex() {
		return AudioIndex;
	}

	/**
	 * Runs once from the constructor. If the file cannot be opened, totalSize stays 0, so every
	 * later getImage or getAudio call returns null.
	 */
	private void getIndexFromFrame(File f) {
		int offset = 0;
		int length;
		int dataoffset;
		byte[] data = new byte[4];
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(file, "r");

			// offset is kept on a chunk's 4-byte size field, and each jump of size + 8 lands on
			// the next chunk's size field.
			offset += 16;
			raf.seek(offset);
			raf.read(data);
			length = byteAryToInt(data, 0);
			Log.d(TAG, "Header 1: " + length);
			offset += length + 8;
			raf.seek(offset);
			raf.read(data);
			length = byteAryToInt(data, 0);
			Log.d(TAG, "Header 2: " + length);
			offset += length + 8;
			raf.seek(offset);
			raf.read(data);
			length = byteAryToInt(data, 0);
			Log.d(TAG, "Junk = " + length);
			offset += length + 8;
			raf.seek(offset);
			raf.read(data);
			length = byteAryToInt(data, 0);
			dataBeginOffest = offset + 8 + 4;
			Log.d(TAG, "dataBeginOffest: " + dataBeginOffest);
			Log.d(TAG, "datatotallength : " + length);
			offset += length + 8;
			raf.seek(offset);
			raf.read(data);

			totalSize = byteAryToInt(data, 0);
			// Dividing the index size by 32 counts the 32-byte strides that getImage and getAudio
			// step through.
			totalSize = totalSize / 32;// index Size
			Log.d(TAG, "totalSize =" + totalSize + "\n");
			Log.d(TAG, "+++++++++ video ++++++++++" + " \n ");

			
			offset += 12;
			raf.seek(offset);
			raf.read(data);
			imageIndexOffest = offset;
			length = byteAryToInt(data, 0);
			Log.d(TAG, "imageIndexOffest =" + imageIndexOffest);
			Log.d(TAG, "+++++++++ Audio ++++++++++" + " \n ");

			// The audio entry of each stride is read 16 bytes after the video entry.
			offset += 16;
			audioIndexOffest = offset;
			raf.seek(offset);
			raf.read(data);
			length = byteAryToInt(data, 0);
			Log.d(TAG, "audioIndexOffest =" + audioIndexOffest);
			raf.seek(offset + 4);
			raf.read(data);
			dataoffset = byteAryToInt(data, 0);

			// Integer division by the first audio entry's length. For example, 640 gives 25, the
			// value getTotalSeconds divides by. A length of 0 (no audio) leaves it 0.
			audioSize = dataoffset == 0 ? 0 : 16000 / dataoffset;
			
			raf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				raf.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	}

}
