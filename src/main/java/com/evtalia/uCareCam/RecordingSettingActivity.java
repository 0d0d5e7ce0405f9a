package com.evtalia.uCareCam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * The camera's SD card recording mode: one row per mode, the camera's one checked. A tap checks
 * another; the framework's OK (page 45, then page 1 here) saves it.
 */
public class RecordingSettingActivity extends SettingCameraActivity {
	private static final int RECORD_MODE_REQ = 1456;
	/** Row = the mode's value on the camera. */
	private static final int[] MODES = { R.string.sd_card_recording_off, R.string.sd_card_recording_always,
			R.string.sd_card_recording_alarm };

	/** The mode the camera holds and the one checked here; -1 until the camera answers. */
	private int mCameraMode = -1;
	private int mSelectedMode = -1;
	private boolean bIsSaving = false;

	public RecordingSettingActivity() {
		super(R.string.sd_card_recording_setting);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectedMode = position;
				showModes();
			}
		});
		showModes();
		send(RECORD_MODE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSetRecordModeInfo.parseContent(0, 0, 0));
	}

	private void showModes() {
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < MODES.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", getString(MODES[i]));
			map.put("img", i == mSelectedMode ? R.drawable.checkbox_on : R.drawable.checkbox_off);
			rows.add(map);
		}
		mListView.setAdapter(new SimpleAdapter(this, rows, R.layout.list_itemimg, new String[] { "text", "img" },
				new int[] { R.id.img_list_item, R.id.img_list_content }));
		MyListView.setListViewHeightBasedOnChildren(mListView);
	}

	@Override
	protected void onReply(int type, byte[] data) {
		if (type != RECORD_MODE_REQ + 1)
			return;
		// type, mode, status
		mCameraMode = ByteTranform.byteAryToInt(data, 4);
		mSelectedMode = mCameraMode;
		showModes();
		if (bIsSaving)
			close();
	}

	public void onRefresh(int page, HashMap<String, Object> data) {
		switch (page) {
		case 1: // OK: save the checked mode
			if (mSelectedMode >= 0) {
				bIsSaving = true;
				send(RECORD_MODE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSetRecordModeInfo.parseContent(1, mSelectedMode, 0));
			}
			break;
		case 2: // another tab was chosen, which hides OK: the unsaved pick is dropped
			mSelectedMode = mCameraMode;
			showModes();
			break;
		}
	}
}
