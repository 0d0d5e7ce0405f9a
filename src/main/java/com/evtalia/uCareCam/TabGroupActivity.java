package com.evtalia.uCareCam;

import java.util.ArrayList;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * A tab's group: it stacks its child screens by id and shows the top one. Back in a child goes
 * back one child; Back on the first child asks MainFrameworkActivity whether to quit.
 */
public class TabGroupActivity extends ActivityGroup {

	private ArrayList<String> mIdList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIdList = new ArrayList<String>();
	}

	/** Shows the child with this id; a child already on the stack comes back to the top. */
	public void startChildActivity(String id, Intent intent) {
		int index = mIdList.indexOf(id);
		while (index >= 0 && mIdList.size() > index + 1)
			goBack();
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window != null) {
			if (index < 0)
				mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * Closes the top child and shows the one below it. The framework's OK is hidden first (page 5);
	 * a child that arms it when it resumes arms it again.
	 */
	public void goBack() {
		int index = mIdList.size() - 1;
		if (index < 1)
			return;
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(mIdList.remove(index), true);
		((MainFrameworkActivity) getParent()).onRefresh(5, null);
		String lastId = mIdList.get(index - 1);
		Window window = manager.startActivity(lastId, manager.getActivity(lastId).getIntent());
		setContentView(window.getDecorView());
	}

	@Override
	public void finishFromChild(Activity child) {
		onBackPressed();
	}

	/** Back reaches the group itself when its own window has the focus. */
	@Override
	public void onBackPressed() {
		if (mIdList.size() > 1)
			goBack();
		else
			((MainFrameworkActivity) getParent()).promptExit(getParent());
	}
}
