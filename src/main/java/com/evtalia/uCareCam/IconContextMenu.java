/*
 * Builds an AlertDialog list from titles added in order, with each action id kept at the same
 * index of a second list, so a tapped row's position picks its id. Items must be added before
 * createMenu, which copies the titles at that moment; clearItems empties both lists for the next
 * menu.
 */
package com.evtalia.uCareCam;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

/**
 * A menu dialog of titled items; a tap hands the item's action id to the listener.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private final Activity mActivity;
	private final ArrayList<CharSequence> mTitles = new ArrayList<CharSequence>();
	private final ArrayList<Integer> mActions = new ArrayList<Integer>();
	private IconContextMenuOnClickListener mListener;

	public IconContextMenu(Activity activity, int id) {
		mActivity = activity;
	}

	public void clearItems() {
		mTitles.clear();
		mActions.clear();
	}

	/** imageResourceId -1 means no icon. */
	public void addItem(Resources res, CharSequence title, int imageResourceId, int actionTag) {
		mTitles.add(title);
		mActions.add(actionTag);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		mListener = listener;
	}

	public AlertDialog createMenu(String menuItitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// An empty title gives a dialog with no title.
		if (menuItitle.length() > 0)
			builder.setTitle(menuItitle);
		// which is the row's position, and it equals the index in mActions because both lists grow
		// together. With no listener set, a tap only closes the dialog.
		builder.setItems(mTitles.toArray(new CharSequence[mTitles.size()]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null)
					mListener.onClick(mActions.get(which));
			}
		});
		return builder.create();
	}
}
