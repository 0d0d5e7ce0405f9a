/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC): the callback interface a screen
 * registers on a Camera. Written from the app's callers; the calls come from the Camera's own
 * worker thread, never from the thread that sent the request.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {

	void receiveFrameNull();

	void receiveFrameData(Camera camera, int avChannel, Bitmap bmp, int intAudioIndex);

	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int liveViewCnt, int frameCount, int incompleteFrameCount);

	void receiveSessionInfo(Camera camera, int resultCode);

	void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

	void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
