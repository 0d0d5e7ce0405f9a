/*
 * Lets the user confirm a camera given by UID, edit its name and two security codes in a four-row
 * list, and then pass the result to the activity registered as MainFrameworkActivity. onCreate
 * looks the UID up in CameraListActivity's DeviceList and CameraList. When both lists hold it, the
 * camera is treated as a duplicate: its stored name is shown, and confirming goes through
 * changeCameraMessage. Otherwise a free default name is generated, and addCameraMessage writes a
 * new database row. The tap dialogs write strName, strCAMPWD and strCustomPWD and mirror them into
 * adapter rows 1–3. onRefresh(1) validates those fields, and a failed check shows an alert whose
 * button calls HandleMessage.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorratra.utils.InputStringLenDef;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddWPSNormalDeviceActivity extends Activity implements Task
{
	private static final String TAG 						= "AddWPSNormalDeviceActivity";
	/**
	 * The only message code that the handler below acts on; the three dialogs post it to raise the
	 * soft keyboard.
	 */
	private static final int 	SHOW_INPUT_METHOD_MANAGER	= 1;
	/**
	 * These codes travel through showAlert to HandleMessage and select which field is cleared
	 * after the user dismisses the alert.
	 */
	protected static final int 	MESSAGE_NICKNAME_FAIL		= 0;
	protected static final int 	MESSAGE_PASSWORD_FAIL		= 1;
	protected static final int 	MESSAGE_UID_FAIL			= 2;

	/**
	 * Replaced on every confirm attempt and kept as a field so that a later UID-failure click can
	 * forward the same map.
	 */
	private HashMap<String, Object>				map 		= null;
	private String								strUid		= "";
	private String								strName 	= "";
	private String								strCAMPWD 	= "";
	private String								strCustomPWD= ""; 
	/**
	 * Fallback stored by the name dialog when it is confirmed with an empty field.
	 */
	private String								srtCDName   = "noName";
	private EditText							diaInput 	= null;
	private TextView							txtFinalStep;
	private TextView							txtFinalStepContent;
	private TextView							txtFinalStepContent2;
	private MyMultiTextInputAdapter				checkSpaceAdapter;
	private MyCamera 							mCamera		= null;
	private DeviceInfo 							mDevice		= null;
	private MyListView							mAddDeviceLV;
	/**
	 * True only when the UID was found in both DeviceList and CameraList. getCheckSpaceData sets
	 * it, and onRefresh reads it to choose between change and add.
	 */
	private boolean 							duplicated	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_wps_normal_device);
		// Posts a sound-only notification as the screen opens.
		invokeAlertVoice();
		Util.addActivity(this);
		// Without extras strUid stays empty, so the lookups below can only match entries whose UID
		// is also empty.
		Bundle bund = getIntent().getExtras();
		if(bund != null)
			strUid	= bund.getString("strUID");
				
		/*
		 * display add camera step
		 */
		txtFinalStep = (TextView) findViewById(R.id.txtFinalStep);
		txtFinalStep.setText(getText(R.string.step_final));
		txtFinalStepContent = (TextView) findViewById(R.id.txtFinalStepContent);
		txtFinalStepContent.setText(getText(R.string.step_final_info));
		txtFinalStepContent2 = (TextView) findViewById(R.id.txtFinalStepContent2);
		txtFinalStepContent2.setText(getText(R.string.txtTwoPasswordInputMessage));
		
		// The match ignores case and the first hit wins. Both lookups must finish before
		// getCheckSpaceData runs, because that method reads mCamera and mDevice.
		for (DeviceInfo deviceInfo : CameraListActivity.DeviceList) 
		{
			if (strUid.equalsIgnoreCase(deviceInfo.UID)) 
			{
				mDevice = deviceInfo;
				break;
			}
		}
		for(MyCamera camera : CameraListActivity.CameraList)
		{
			if(strUid.equalsIgnoreCase(camera.getUID()))
			{
				mCamera = camera;
				break;
			}
		}
		
		mAddDeviceLV = (MyListView)findViewById(R.id.listview_add_wps_normal_device);
		checkSpaceAdapter = new MyMultiTextInputAdapter(this, getCheckSpaceData());
		checkSpaceAdapter.setHideColumn(2);
		checkSpaceAdapter.setHideColumn(3);
		mAddDeviceLV.setAdapter(checkSpaceAdapter);
		mAddDeviceLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Row 0 shows the UID and has no dialog. Rows 1, 2 and 3 follow the row order
				// built in getCheckSpaceData: name, old code, new code.
				if(position == 1)
					showDialog2();
				else if(position == 2)
					showDialog3();
				else if(position == 3)
					showDialog4();
			}
		});
		MyListView.setListViewHeightBasedOnChildren(mAddDeviceLV);
	}
	
	private void invokeAlertVoice()
	{
		NotificationManager nManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification nf = new Notification();
		nf.defaults |= Notification.DEFAULT_SOUND;
		// Posting under id 0 each time means a repeat call replaces the earlier notification
		// rather than stacking a new one.
		nManager.notify(0, nf);
	}

	public void showAlert(CharSequence title, CharSequence message, CharSequence btnTitle,
			final int handlemessage)
	{
		// The builder uses the parent activity, as every dialog in this class does, so it expects
		// to be hosted inside another activity.
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setTitle(title);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(btnTitle, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The clearing in HandleMessage happens only when this button is pressed, after
				// the user has read the warning.
				HandleMessage(handlemessage);
		    }
		}).show();
	}

	/**
	 * Clears the rejected value in both the field and its adapter row (1 is the name, 3 is the new
	 * code). A UID failure passes on the map that addCameraMessage has just created.
	 */
	protected void HandleMessage(int handlemessage)
	{
		switch(handlemessage)
		{
			case MESSAGE_NICKNAME_FAIL:
				strName = "";
				// The row text is changed through a static call on the adapter class, so
				// notifyDataSetChanged is still needed to redraw the list.
				MyMultiTextInputAdapter.setText(1, "");
				checkSpaceAdapter.notifyDataSetChanged();
				break;
			case MESSAGE_PASSWORD_FAIL:
				strCustomPWD = "";
				MyMultiTextInputAdapter.setText(3, "");
				checkSpaceAdapter.notifyDataSetChanged();
				break;
			case MESSAGE_UID_FAIL:
				Util.getActivityByName("MainFrameworkActivity").onRefresh(6, map);
				break;
		}
	};
	
	/**
	 * Checks run in a fixed order: empty name, name length 2–20, new code at most 20 characters,
	 * then the duplicate flag. For example, the name "A" (length 1) fails the range check and gets
	 * the too-short-or-long alert. The name "Cam1" with a 25-character new code gets the
	 * security-code alert. Only a name within range, a short enough new code and no duplicate
	 * reach the database write.
	 */
	public void addCameraMessage()
	{
		map = new HashMap<String, Object>();
		String dev_nickname	= strName;
		String dev_uid		= strUid;
		String dev_name		= ""; 
		String dev_pwd		= "";
		// The account is always "admin", while dev_name and dev_pwd are always empty for both add
		// and change.
		String view_acc		= "admin";
		String view_pwd		= strCAMPWD;
		String view_custompwd = strCustomPWD;
		int video_quality 	= 0;
		int channel 		= 0;

		if(dev_nickname.length() == 0)
		{
			this.showAlert(getText(R.string.tips_warning),
					getText(R.string.tips_camera_name),
					getText(R.string.ok), MESSAGE_NICKNAME_FAIL);
		}
		else if((dev_nickname.length() >= 2) && (dev_nickname.length() <= 20))
		{
			if(view_custompwd.length()>20)
			{
				this.showAlert(getText(R.string.tips_warning),
						getText(R.string.tips_dev_security_code),
						getText(R.string.ok), MESSAGE_PASSWORD_FAIL);
			} else if(this.duplicated)
			{
				this.showAlert(getText(R.string.tips_warning),
						getText(R.string.tips_add_camera_duplicated),
						getText(R.string.ok), MESSAGE_UID_FAIL);
			} else
			{
				view_pwd = this.strCAMPWD;
				DatabaseManager db = new DatabaseManager(this);
				// The row id returned here is put into the map alongside the entered fields before
				// the map is sent with onRefresh(63).
				long db_id = db.addDevice(dev_nickname, dev_uid, dev_name, dev_pwd, view_acc, view_custompwd, 3, channel);
				map.put("db_id", db_id);
				map.put("dev_nickname", dev_nickname);
				map.put("dev_uid", dev_uid);
				map.put("dev_name", dev_name);
				map.put("dev_pwd", dev_pwd);
				map.put("view_acc", view_acc);
				map.put("view_pwd", view_pwd);
				map.put("view_custompwd", view_custompwd);
				map.put("video_quality", video_quality);
				map.put("camera_channel", 0);
				Util.getActivityByName("MainFrameworkActivity").onRefresh(63, map);
			}
		}
		else
			this.showAlert(getText(R.string.tips_warning),
					getText(R.string.tips_name_too_short_or_long),
					getText(R.string.ok), MESSAGE_NICKNAME_FAIL);
	}
	
	/**
	 * Uses the same name and new-code checks as addCameraMessage but has no duplicate check and
	 * writes nothing to the database. The map therefore has no db_id, and it is sent to
	 * MainFrameworkActivity as onRefresh(64) and then onRefresh(61), in that order.
	 */
	public void changeCameraMessage()
	{
		map = new HashMap<String, Object>();
		String dev_nickname	= strName;
		String dev_uid		= strUid;
		String dev_name		= "";
		String dev_pwd		= "";
		String view_acc		= "admin";
		String view_pwd		= strCAMPWD;
		String view_custompwd = strCustomPWD;;
		int video_quality 	= 0;

		if(dev_nickname.length() == 0)
		{
			this.showAlert(getText(R.string.tips_warning),
					getText(R.string.tips_camera_name),
					getText(R.string.ok), MESSAGE_NICKNAME_FAIL);
		}
		else if(dev_nickname.length() >= 2 && dev_nickname.length() <= 20)
		{
			if(view_custompwd.length()>20)
			{    
				this.showAlert(getText(R.string.tips_warning),
						getText(R.string.tips_dev_security_code),
						getText(R.string.ok), MESSAGE_PASSWORD_FAIL);
			} else
			{
				map.put("dev_nickname", dev_nickname);
				map.put("dev_uid", dev_uid);
				map.put("dev_name", dev_name);
				map.put("dev_pwd", dev_pwd);
				map.put("view_acc", view_acc);
				map.put("view_pwd", view_pwd);
				map.put("view_custompwd", view_custompwd);
				map.put("video_quality", video_quality);
				map.put("camera_channel", 0);
				Util.getActivityByName("MainFrameworkActivity").onRefresh(64, map);
				Util.getActivityByName("MainFrameworkActivity").onRefresh(61, map);
			}
		}
		else
			this.showAlert(getText(R.string.tips_warning),
					getText(R.string.tips_name_too_short_or_long),
					getText(R.string.ok), MESSAGE_NICKNAME_FAIL);
	}

	/**
	 * Builds the four list rows, each with a "text" label and a "text2" value. It also sets
	 * duplicated and strName as side effects, which is why onCreate calls it only after both
	 * lookups.
	 */
	private ArrayList<Map<String, String>> getCheckSpaceData()
	{
		if((this.mCamera != null) && (this.mDevice != null))
			this.duplicated = true;
		
		if(duplicated == false)
		{
			// The inner scan increments list_sequence whenever a device already has the name
			// prefix+list_sequence. The outer loop repeats that scan once per device, so names
			// stored out of order are still skipped. For example, with devices named P2 and P1,
			// the first pass moves 1 to 2 on P1, the second pass moves 2 to 3 on P2, and the
			// result is P3. An empty list gives P1.
			int list_sequence=1;
			for(int i=0;i<CameraListActivity.DeviceList.size(); i++)
			{
				for(int j=0;j<CameraListActivity.DeviceList.size(); j++)
				{
					DeviceInfo dev = CameraListActivity.DeviceList.get(j);
		        	if(dev.NickName.equals("" + getText(R.string.app_nickname)+ list_sequence))
		        	{
		        		 list_sequence++;
		        	}
				}
			}
			
			String str = getText(R.string.app_nickname)+String.valueOf(list_sequence);
			strName = str;
		} else
		{
			// For a duplicate, the name shown is the one the existing camera already carries.
			strName = this.mCamera.getName();
		}
		
		ArrayList<Map<String, String>> mylist = new ArrayList<Map<String,String>>();
		// The order in which rows are added fixes the positions used by onItemClick and by every
		// setText(1..3) call.
		Map<String, String> map0 = new HashMap<String, String>();
	    map0.put("text", getString(R.string.txtUID_));
	    map0.put("text2", strUid);
	    mylist.add(map0);
	    Map<String, String> map = new HashMap<String, String>();
	    map.put("text", getString(R.string.txtName_));
	    map.put("text2", strName);
	    mylist.add(map);
	    Map<String, String> map1 = new HashMap<String, String>();
	    map1.put("text", getString(R.string.txtSecurityOldCode));
	    map1.put("text2", strCAMPWD);
	    mylist.add(map1);
	    Map<String, String> map2 = new HashMap<String, String>();
	    map2.put("text", getString(R.string.txtSecurityNewCode));
	    map2.put("text2", strCustomPWD);
	    mylist.add(map2);
	    return mylist;
	}
	
	private void showDialog2()
	{
		Log.v(TAG,"====wnatToChangeUIDDialog()====");
		// Each dialog assigns the shared diaInput field, so the keyboard handler always targets
		// the field of the dialog opened most recently.
		AlertDialog.Builder customDia = new AlertDialog.Builder(this.getParent());
    	View viewDia = LayoutInflater.from(this).inflate(R.layout.modify_dialog_add_name, null);
    	customDia.setTitle(getString(R.string.txtName_));
    	customDia.setView(viewDia);
    	diaInput = null;
    	diaInput = (EditText)viewDia.findViewById(R.id.edit_add_name);
    	// The typed name is capped at CAMERA_NAME_MAX_LENGTH here, while the 2–20 range is only
    	// checked when the user confirms.
    	diaInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(InputStringLenDef.CAMERA_NAME_MAX_LENGTH)});
        if (!strName.equals("")) 
        {
        	diaInput.setText(strName);
        } 
        diaInput.setHint("Name");
        diaInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
    	{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					Message msg = new Message();
					msg.what = SHOW_INPUT_METHOD_MANAGER;
					// Posting with zero delay lets the focus change finish before the keyboard is
					// requested.
					handler.sendMessageDelayed(msg, 0);
				}
			}
    	});
    	customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener()
    	{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String message = diaInput.getText().toString();
				// An empty entry stores srtCDName instead, so this dialog never leaves the name
				// empty. Cancel leaves the name unchanged.
				if (message.equals("")) 
				{
					strName = srtCDName;
					MyMultiTextInputAdapter.setText(1, srtCDName);
				 	checkSpaceAdapter.notifyDataSetChanged();
				} else
				{
					strName = message;
					MyMultiTextInputAdapter.setText(1, message);
	    			checkSpaceAdapter.notifyDataSetChanged();
				}
			}
    	});
    	customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener()
    	{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
    	});
    	customDia.create().show();
	}
	
	/**
	 * Created as the activity is constructed, so it handles messages on the main thread that the
	 * focus listeners post from.
	 */
	private android.os.Handler handler = new android.os.Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case SHOW_INPUT_METHOD_MANAGER:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(diaInput, 0);
				break;
			}
		}
	};
	
	/**
	 * Dialog for the old code. The input is masked and prefilled, and OK stores any text,
	 * including an empty one, into strCAMPWD and row 2 without a length check.
	 */
	private void showDialog3()
	{
		AlertDialog.Builder customDia = new AlertDialog.Builder(this.getParent());
    	View viewDia = LayoutInflater.from(this).inflate(R.layout.modify_dialog_add_name, null);
    	customDia.setTitle(getString(R.string.txtSecurityOldCode));
    	customDia.setView(viewDia);
    	diaInput = null;
    	diaInput = (EditText)viewDia.findViewById(R.id.edit_add_name);
    	diaInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	diaInput.setText(strCAMPWD);
        diaInput.setHint("Old Password");
        diaInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
    	{
    		@Override
    		public void onFocusChange(View v, boolean hasFocus)
    		{
    			if(hasFocus)
    			{
    				Message msg = new Message();
    				msg.what = SHOW_INPUT_METHOD_MANAGER;
    				handler.sendMessageDelayed(msg, 0);
    			}
    		}
    	});
    	customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener()
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{
    			String message = diaInput.getText().toString();
    			strCAMPWD = message;
    			MyMultiTextInputAdapter.setText(2, message);
    			checkSpaceAdapter.notifyDataSetChanged();
    		}
    	});
    	customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener()
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{
    		}
    	});
    	customDia.create().show();
	}
	
	/**
	 * Dialog for the new code. Whatever OK stores here is held to the 20-character limit only
	 * later, in addCameraMessage or changeCameraMessage.
	 */
	private void showDialog4()
	{
		Log.v(TAG,"====wantToChangPWDDialog()====");
		AlertDialog.Builder customDia = new AlertDialog.Builder(this.getParent());
    	View viewDia = LayoutInflater.from(this).inflate(R.layout.modify_dialog_add_name, null);
    	customDia.setTitle(getString(R.string.txtSecurityNewCode));
    	customDia.setView(viewDia);
    	diaInput = null;
    	diaInput = (EditText)viewDia.findViewById(R.id.edit_add_name);
    	diaInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	diaInput.setText(strCustomPWD);
        diaInput.setHint("New Password");
        diaInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
    	{
    		@Override
    		public void onFocusChange(View v, boolean hasFocus)
    		{
    			if(hasFocus)
    			{
    				Message msg = new Message();
    				msg.what = SHOW_INPUT_METHOD_MANAGER;
    				handler.sendMessageDelayed(msg, 0);
    			}
    		}
    	});
    	customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener()
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{
    			String message = diaInput.getText().toString();
    			strCustomPWD = message;
    			MyMultiTextInputAdapter.setText(3, message);
    			checkSpaceAdapter.notifyDataSetChanged();
    		}
    	});
    	customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener()
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{
    		}
    	});
    	customDia.create().show();
	}

	@Override
	public void onRefresh(int page, HashMap<String, Object> map)
	{
		// Only page 1, the confirm action, is handled; other values and the map argument are
		// ignored.
		switch (page) 
		{
			case 1:
				if(this.duplicated)
					changeCameraMessage();
				else
					addCameraMessage();
				break;
		}
		
	}
}
