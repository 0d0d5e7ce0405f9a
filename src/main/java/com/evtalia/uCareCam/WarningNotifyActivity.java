/*
 * Menu of warning notification settings for one camera. onCreate reads the camera's UID and login
 * extras and finds the matching MyCamera in CameraListActivity.CameraList. The match's position
 * also selects the camera's entry in ModuleNameList. getSimpleAdapter then lists email snapshot
 * and phone alert rows, plus a siren/D-out row for some modules. A tapped row tells
 * MainFrameworkActivity which setting is open and pushes WarningNotifyNextPageActivity or
 * SirenDoutActivity as a child, passing on the same four extras. After a row has been opened,
 * onResume rebuilds the list, and every resume sends the screen title to MainFrameworkActivity.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WarningNotifyActivity extends Activity
{
	private static final String	TAG							= "WarningNotifyActivity";
	private MyListView WarningNotifyMainView;
	private ArrayList<Map<String, String>> listData;
	private ArrayList<Map<String, String>> mylist;
	private MyCamera mCamera;
	private ProgressDialog connectCamDialog;
	protected String PushName;
	/**
	 * Decides what the connect dialog's dismiss listener does: false rebuilds the menu, true shows
	 * the reconnect alert.
	 */
	protected boolean connectTimeout;
	private String mDevUID;
	private String mAcc;
	private String mPwd;
	private String mCamVersionDate;
	/**
	 * Position of the matched camera in CameraList, counted up from -1 during the search. With
	 * UIDs A, B, C and dev_uid "b", the loop stops at B with intIndex 1. If nothing matches, it
	 * ends at the last index.
	 */
	int intIndex = -1;
	/**
	 * Set to false when a row is tapped. That way the first resume, which follows onCreate, does
	 * not rebuild a list that was just built.
	 */
	boolean bIsFirstRun = true;
	
	
	protected static final int HANDLE_DIALOG_DISMISS = 0X5A;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			mDevUID = extras.getString("dev_uid");
			mAcc = extras.getString("view_acc");
			mPwd = extras.getString("view_pwd");
			mCamVersionDate = extras.getString("cam_version_date");
		}
		
		// mDevUID must come from the "dev_uid" extra before this loop runs. The comparison ignores
		// case, and the first match wins.
		for (MyCamera tempCamera : CameraListActivity.CameraList)
		{
			intIndex = intIndex +1;

			if (mDevUID.equalsIgnoreCase(tempCamera.getUID()))
			{
				mCamera = tempCamera;
				
				break;
			}
		}
		
		setupViewMainComponent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the rows on return from a child screen, since the adapter reads the module
		// list again.
		if(bIsFirstRun == false){
			WarningNotifyMainView = (MyListView) findViewById(R.id.listviewitem2_1);
			WarningNotifyMainView.setAdapter(getSimpleAdapter());
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", this.getString(R.string.warning_notify_setting));
		// Sends code 33 with the title string under the "title" key to MainFrameworkActivity's
		// onRefresh.
		Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);
		
	};
	
	public void showConnectCamDialog()
	{
		final TabGroupActivity parentActivity = (TabGroupActivity)this.getParent();
		
		this.connectCamDialog = new ProgressDialog(this.getParent());
		this.connectCamDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.connectCamDialog.setMessage(getString(R.string.roading_camera_information));
		// Cancel pops this screen off the parent's child stack. The dialog also closes, which runs
		// the dismiss listener below.
		this.connectCamDialog.setButton(getText(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				parentActivity.goBack();
			}
		});
		this.connectCamDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (!connectTimeout)
				{
					setupViewMainComponent();
					
				}
				else
					showAlert(getText(R.string.dialog_reconnect_msg));
				// The field is cleared on every dismissal, so a later showConnectCamDialog call
				// always builds a fresh dialog.
				connectCamDialog = null;
			}
		});
		this.connectCamDialog.setCancelable(false);
		this.connectCamDialog.show();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	public void showAlert(CharSequence message)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// OK disconnects the camera, sends code 5 to MainFrameworkActivity and sends code
				// 16 with the camera's UID to both list activities. It then pops two levels off
				// the parent's child stack.
				if(mCamera!=null)
				mCamera.disconnect();
				Util.getActivityByName("MainFrameworkActivity").onRefresh(5,null);
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("dev_uid", mCamera.getUID());
				Util.getActivityByName("CameraListActivity").onRefresh(16, map);
				Util.getActivityByName("SettingListActivity").onRefresh(16, map);
				TabGroupActivity parentActivity = (TabGroupActivity)WarningNotifyActivity.this.getParent();
				parentActivity.goBack();
				parentActivity.goBack();
			}
		}).show();
	}
	
	public void setupViewMainComponent()
	{
		setContentView(R.layout.settinglistlayout2);
		WarningNotifyMainView = (MyListView) findViewById(R.id.listviewitem2_1);
		WarningNotifyMainView.setAdapter(getSimpleAdapter());
		WarningNotifyMainView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bIsFirstRun = false;
				final TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				
				// Positions follow the row order built in getSimpleAdapter: 0 email, 1 phone, and
				// 2 siren/D-out. Row 2 exists only for the modules checked there.
				switch (position)
				{
					case 0:
						// Tells MainFrameworkActivity which setting page is about to open before
						// the child is pushed.
						Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.SETTINMG_EMAIL_WARNING, null);
						Intent intent1 = new Intent();
						intent1.setClass(WarningNotifyActivity.this, WarningNotifyNextPageActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putInt("item", 0);
						bundle1.putString("dev_uid", mDevUID);
						bundle1.putString("view_acc", mAcc);
						bundle1.putString("view_pwd", mPwd);
						bundle1.putString("cam_version_date", mCamVersionDate);
						intent1.putExtras(bundle1);
						parentActivity.startChildActivity("WarningNotifyNextPageActivity", intent1);
						break;
					case 1:
						Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.SETTINMG_PHONE_WARNING, null);
						Intent intent2 = new Intent();
						intent2.setClass(WarningNotifyActivity.this, WarningNotifyNextPageActivity.class);
						Bundle bundle2 = new Bundle();
						bundle2.putInt("item", 1);
						bundle2.putString("dev_uid", mDevUID);
						bundle2.putString("view_acc", mAcc);
						bundle2.putString("view_pwd", mPwd);
						bundle2.putString("cam_version_date", mCamVersionDate);
						intent2.putExtras(bundle2);
						parentActivity.startChildActivity("WarningNotifyNextPageActivity", intent2);
						break;
					case 2:
						Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.SETTING_SIREN_DOUT, null);
						Intent intent4 = new Intent();
						intent4.setClass(WarningNotifyActivity.this, SirenDoutActivity.class);
						Bundle bundle4 = new Bundle();
						// The extras repeat the same keys as the other rows, so the child receives
						// the same camera identity and login.
						bundle4.putInt("item", 1);
						bundle4.putString("dev_uid", mDevUID);
						bundle4.putString("view_acc", mAcc);
						bundle4.putString("view_pwd", mPwd);
						bundle4.putString("cam_version_date", mCamVersionDate);
						intent4.putExtras(bundle4);
						parentActivity.startChildActivity("SirenDoutActivity", intent4);
						break;
				}
			}
		});
		MyListView.setListViewHeightBasedOnChildren(WarningNotifyMainView);
	}
	
	private SimpleAdapter getSimpleAdapter()
	{
		listData = new ArrayList<Map<String, String>>();
		String ModuleName;
		// Relies on ModuleNameList sharing CameraList's order, since intIndex was counted over
		// CameraList.
		ModuleName = CameraListActivity.ModuleNameList.get(intIndex);
		
		Log.d(TAG, "=== ModuleName:" + ModuleName);
			
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getString(R.string.email_snapshot_notice));
		listData.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("text", getString(R.string.phone_alert_notification));
		listData.add(map1);
		
		// Siren/D-out item only for these modules
		if (ModuleName.equals("0202V3") ||ModuleName.equals("0202V5") ||ModuleName.equals("0202V6") ||ModuleName.equals("0202VC"))
		{
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("text", getString(R.string.siren_Dout));
			
			listData.add(map3);
		}
		
		// SimpleAdapter binds each map's "text" value to tv_list_item in the list_item layout, one
		// row per map.
		return new SimpleAdapter(this, listData,
				R.layout.list_item, new String[] { "text" }, new int[] { R.id.tv_list_item });
	}
	
	private SimpleAdapter getSimpleAdapter_2()
	{
		
		// Builds a single row that shows the push name label with the current PushName as its
		// content.
		mylist = new ArrayList<Map<String, String>>();
		TextView txt_list = (TextView)findViewById(R.id.txt_list_item);
		Map<String, String> map = new HashMap<String, String>();
		map.put( "text", getString(R.string.push_message_name));
		
		// PushName stays null until the name dialog's OK stores a value, so the content cell
		// starts empty.
		map.put("content", PushName);
		mylist.add(map);
		return new SimpleAdapter(this, mylist,
				R.layout.list_itempush, new String[] { "text", "content" }, new int[] { R.id.push_list_item, R.id.push_item_content });
	}
	
	//对话框
	private void showDialog()
	{
		AlertDialog.Builder customDia = new AlertDialog.Builder(this.getParent());

		View viewDia = LayoutInflater.from(this).inflate(R.layout.modify_dialog_add_name,
				null);
		customDia.setTitle(getString(R.string.push_message_name));
		customDia.setView(viewDia);

		
		final EditText diaInput = (EditText) viewDia
				.findViewById(R.id.edit_add_name);
		diaInput.setHint("Name");
		

		customDia.setPositiveButton(getText(R.string.ok),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The typed text is kept in PushName and sent to the camera as IO control
						// 1322 on channel 0. The payload is built by
						// SMsgAVIoctrlSetNoticeInfoNameData.parseContent.
						String message = diaInput.getText().toString();
						PushName = message;
						Log.d(TAG, "message = " + message);
						mCamera.sendIOCtrl(0, 1322,
								AVIOCTRLDEFs.SMsgAVIoctrlSetNoticeInfoNameData.parseContent(message));
					}
		});
		customDia.setNegativeButton(getText(R.string.cancel),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{}
		});
		customDia.create().show();
	}
	
		
}
