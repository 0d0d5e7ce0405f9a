/*
 * Stand-in for the QR scanner library's scan screen: no phone camera is here, so it reads the QR
 * code from the image file named by the system property "standin.qr.image", decodes it with
 * zxing's core classes and hands the text to AddDeviceActivity as its page 1 {"uid": text}, then
 * finishes. No file, or no QR code in it, hands nothing back.
 */
package com.jwetherell.quick_response_code;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.evtalia.utils.Util;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {

	public static final String PROPERTY = "standin.qr.image";
	private static final String TAG = "CaptureActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty(PROPERTY));
		if (text != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", text);
			Util.getActivityByName("AddDeviceActivity").onRefresh(1, map);
		}
		finish();
	}

	/** The text of the QR code in the image file, or null. */
	private static String decode(String path) {
		Bitmap bitmap = null;
		try {
			InputStream in = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.w(TAG, "no image at " + path, e);
		}
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			Log.w(TAG, "no QR code in " + path, e);
			return null;
		}
	}
}
