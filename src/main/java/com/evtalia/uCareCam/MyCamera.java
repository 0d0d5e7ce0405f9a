package com.evtalia.uCareCam;

import com.tutk.IOTC.Camera;

/**
 * A saved camera's connection: the SDK's Camera with the name, UID and login it was saved with.
 */
public class MyCamera extends Camera {

	private String mName;
	private String mUID;
	private String mAcc;
	private String mPwd;

	public MyCamera(String name, String uid, String acc, String pwd) {
		mName = name;
		mUID = uid;
		mAcc = acc;
		mPwd = pwd;
	}

	/** Connects the session and starts channel 0 with the saved login. */
	public void connect() {
		connect(mUID);
		start(0, mAcc, mPwd);
	}

	public String getName() {
		return mName;
	}

	public String getUID() {
		return mUID;
	}

	public void setPassword(String pwd) {
		mPwd = pwd;
	}
}
