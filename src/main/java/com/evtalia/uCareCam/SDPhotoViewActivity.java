package com.evtalia.uCareCam;

import android.os.Bundle;
import android.os.Handler;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Shows a photo from the camera's SD card (extras dev_uid, strFile): asks the camera for the file
 * with the play request (1304) and shows the picture it sends back, as the clip player does.
 */
public class SDPhotoViewActivity extends SDCardPlayViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Posted: SDCardListActivity, which starts this screen, stops taking the camera's replies
		// only after the start, and its own 1305 handling would open a clip.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mCamera != null)
					mCamera.sendIOCtrl(0, 1304, AVIOCTRLDEFs.SMsgAVIoctrlPlayLocalFileReq.parseContent(0, 0, strFile));
			}
		});
	}
}
