package com.evtalia.uCareCam;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.Util;

/**
 * The play list tab: the photos kept in the app's folder, one at a time with its position. Page 15
 * hands the framework the photo on display, whose menu button deletes, moves or copies it.
 */
public class PhotoViewerActivity extends Activity implements Task, ViewTreeObserver.OnGlobalLayoutListener {

	private static final String TAG = "PhotoViewerActivity";
	// the folder APPInfoMainActivity measures; the photos sit one level below it
	private String str_woweasycam = "/sdcard/uCareCam";
	private ArrayList<File> photoList = new ArrayList<File>();
	private int index = 0;
	private ImageView imgPhoto;
	private boolean bShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer);
		Util.addActivity(this);
		imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
		// The tab host shows and hides this screen without pausing it, so the viewer watches its
		// own view (onGlobalLayout).
		imgPhoto.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadPhotos();
	}

	@Override
	protected void onDestroy() {
		imgPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		super.onDestroy();
	}

	/** Hands the framework the photo when the viewer comes into view; gives the tabs back when it is left. */
	public void onGlobalLayout() {
		if (bShown == imgPhoto.isShown())
			return;
		bShown = imgPhoto.isShown();
		if (bShown)
			showPhoto();
		else
			Util.getActivityByName("MainFrameworkActivity").onRefresh(11, null);
	}

	/** Lists the photos one level below the app's folder and shows the one at index. */
	private void loadPhotos() {
		photoList.clear();
		File[] folders = new File(str_woweasycam).listFiles();
		for (int i = 0; folders != null && i < folders.length; i++) {
			File[] files = folders[i].listFiles();
			for (int j = 0; files != null && j < files.length; j++) {
				if (files[j].getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)"))
					photoList.add(files[j]);
			}
		}
		Collections.sort(photoList);
		Log.d(TAG, "photos: " + photoList.size());
		index = Math.max(0, Math.min(index, photoList.size() - 1));
		showPhoto();
	}

	private void showPhoto() {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("title", "Play List");
		if (photoList.isEmpty()) {
			imgPhoto.setImageBitmap(null);
			m.put("position", "");
			m.put("photo_path", "");
		} else {
			imgPhoto.setImageBitmap(BitmapFactory.decodeFile(photoList.get(index).getPath()));
			m.put("position", (index + 1) + "/" + photoList.size());
			m.put("photo_path", photoList.get(index).getPath());
		}
		findViewById(R.id.txtNoPhoto).setVisibility(photoList.isEmpty() ? View.VISIBLE : View.GONE);
		findViewById(R.id.PreviousBut).setVisibility(index > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.NextBut).setVisibility(index < photoList.size() - 1 ? View.VISIBLE : View.GONE);
		if (!imgPhoto.isShown())
			return;
		Util.getActivityByName("MainFrameworkActivity").onRefresh(15, m);
		// with a photo the position bar replaces the tabs; with none the tabs stay
		Util.getActivityByName("MainFrameworkActivity").onRefresh(photoList.isEmpty() ? 11 : 16, null);
	}

	public void onClickPreviousBut(View v) {
		index -= 1;
		showPhoto();
	}

	public void onClickNextBut(View v) {
		index += 1;
		showPhoto();
	}

	public void onRefresh(int page, HashMap<String, Object> data) {
		Log.d(TAG, "onRefresh:" + page);
		// 1: the photo on display was deleted or moved
		if (page == 1)
			loadPhotos();
	}
}
