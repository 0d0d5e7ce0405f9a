/*
 * Shows and edits a camera's email or phone alarm-notification settings inside a tab group,
 * talking to the camera through IO-control messages. onCreate sends the alarm-page request, and
 * replies arrive in receiveIOCtrlData and are posted to the handler. Each reply sends the next
 * request until the sound reply dismisses the loading dialog, whose dismiss listener builds the
 * email or phone view. Switch and checkbox taps store single-bit values in the StatusAlarm_*
 * fields. onRefresh(1) sums those bits into a mask and sends it with the email address and
 * schedule, and the handler's replies then set sensitivities and leave the page.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.BitArray;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the camera's IOTC listener in onCreate and unregisters in onDestroy. Only
 * receiveIOCtrlData of the listener callbacks does work; onRefresh with page 1 is what starts a
 * save.
 */
public class WarningNotifyNextPageActivity extends Activity implements Task,IRegisterIOTCListener {
	/**
	 * TOUCH constants are row positions in the SMTP/Gmail list, and ON constants are the values
	 * stored under intMailIndex and posted as handler codes. Both pairs are 0 and 1, so a tapped
	 * position can be posted directly as a handler code.
	 */
	protected static final int GMAIL_TOUCH = 1;
	protected static final int SMTP_TOUCH = 0;
	protected static final int SMTP_ON = 0;
	protected static final int GMAIL_ON = 1;
	/**
	 * Local handler codes for the 40-second load timeout, the 10-second rename wait and the
	 * 10-second save wait; they sit apart from the camera reply types handled in the same switch.
	 */
	protected static final int HANDLE_DIALOG_DISMISS = 90;
	protected static final int HANDLE_DIALOG_DISMISS2 = 91;
	protected static final int HANDLE_EXIT_DIALOG_DISMISS = 92;
	protected static final String TAG = "WarningNotifyNextPageActivity";
	/**
	 * Rows for the checkbox list, rebuilt by getCheckData each time a view is set up; mItemData2
	 * holds the two SMTP/Gmail rows.
	 */
	private ArrayList<Map<String,String>> mItemData;
	private MyListView mEmailCheckLV;
	private MyListView mPhoneCheckLV;
	private MyListView mEmailSwitchLV;
	private MyListView mPhoneSwitchLV;
	private MyListView mEmailAddressLV;
	private MyListView mSMTP_GMAILLV;
	private ArrayList<Map<String,String>> mItemData2;
	private MyListView mPushNameLV;
	private ProgressDialog connectCamDialog;
	private DeviceInfo mDevice;
	private String PushName;	
	private SimpleAdapter nameAdapter;
	private String mDevUID;
	private String mAcc;
	private String mPwd;
	private String 	mCamVersionDate;
	private AlertDialog dialogPushMsg;
	/**
	 * Alarm_* hold the committed push schedule, loaded from the 1351 reply and sent back on save;
	 * New* hold the picker values while the schedule dialog is open and are copied into Alarm_*
	 * only on OK.
	 */
	int Alarm_StartHr;
	int Alarm_StartMin;
	int Alarm_EndHr;
	int Alarm_EndMin;
	int NewStartHr;
	int NewStartMin;
	int NewEndHr;
	
	/**
	 * Each StatusAlarm_* field is either 0 or its own single-bit value (for example
	 * MotionDetection is 1073741824, 1<<30). Because the bits never overlap, getTotalcommand can
	 * add them to build the mask.
	 */
	long StatusAlarm_Switch=0;
	long StatusAlarm_MotionDetection=0;
	long StatusAlarm_Vox=0;
	long StatusAlarm_PowerDetection=0;
	long StatusAlarm_CamMoveDetection=0;
	long StatusAlarm_SDCDetection=0;
	long StatusAlarm_SDCFULL=0;
	/**
	 * Set to 1 or 0 by the schedule switch; the 1351 reply stores whatever switch value the camera
	 * reports. It is not part of the bit mask and is sent separately in the schedule message.
	 */
	int StatusAlarm_MsgSchedule=0;
	int NewEndMin =0;
	long StatusSiren_Din=0;
	/**
	 * Email and phone masks as last read from the 1283 reply, overwritten by getTotalcommand
	 * before a save.
	 */
	int total_email_command = 0;
	int total_phone_command = 0;
	public String strEmailAddress = "";
	/**
	 * Becomes false only after a tap in the SMTP/Gmail list, so onResume rebuilds the page only
	 * when coming back from the mail setting page.
	 */
	boolean bIsFirstRun = true;
	boolean bIsMotionDetectOn =false;
	boolean bIsSoundDetectOn =false;
	/**
	 * True during the initial load chain; cleared by the first sound-detection reply, after which
	 * name and detection replies are treated as answers to user actions.
	 */
	boolean bIsFirstDetectRun = true;
	/**
	 * Set by onRefresh(1); makes the motion and sound replies finish the save and go back instead
	 * of reading values.
	 */
	boolean bIsReturn = false;
	boolean bIsMsgScheduleOn = false;
	/**
	 * Per-row codes for the checkbox list, appended by getCheckData in row order; the click
	 * handlers switch on the code at the clicked position.
	 */
	private List<Integer> mListPairInt = new ArrayList<Integer>();
	/**
	 * dialog is the save wait dialog and dialog2 the rename wait dialog; the handler closes each
	 * on its reply or timeout and nulls it.
	 */
	private ProgressDialog dialog=null;
	private ProgressDialog dialog2=null;
	int checkNum = 0;
	/**
	 * 0 selects the email page and 1 the phone page; it steers which view is built, which mask is
	 * read and which is replaced.
	 */
	int select_item = -1;
	private MyCamera mCamera;
	/**
	 * Ends as the position of the matching camera in CameraList; getCheckData reads ModuleNameList
	 * at the same index, so the two lists are read as parallel.
	 */
	int intIndex = -1;
	/**
	 * Sensitivity values, 1 high, 2 medium, 3 low; the defaults of 2 are used until the camera's
	 * detection replies overwrite them.
	 */
	private int intMotionDetectValue=2;
	private int intSoundDetectValue=2;
	private int intScheduleDetectValue=1;
	/**
	 * Set when the 40-second timer fires, so the loading dialog's dismiss listener shows the
	 * reconnect alert instead of building the view.
	 */
	private boolean connectTimeout = false;
	/**
	 * Email address read from the alarm-page reply and edited in the email row; it is sent back in
	 * the save message.
	 */
	private String email_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this page in Util's activity list so other pages can reach it by name through
		// onRefresh.
		Util.addActivity(this);
		
		mItemData = new ArrayList<Map<String,String>>();
		mItemData2 = new ArrayList<Map<String,String>>();
	    Bundle bundle = getIntent().getExtras();
	    // The extras must carry item, dev_uid, view_acc, view_pwd and cam_version_date;
	    // cam_version_date is parsed as an integer later, so it must hold digits.
	    this.select_item = bundle.getInt("item");
	    mDevUID = bundle.getString("dev_uid");
	    mAcc = bundle.getString("view_acc");
	    mPwd = bundle.getString("view_pwd");
	    mCamVersionDate = bundle.getString("cam_version_date");
	    
	    // Looks up the camera by UID ignoring case and registers for its IO-control replies; the
	    // loop stops at the match so intIndex keeps that camera's position.
	    for(MyCamera tempCamera: CameraListActivity.CameraList){
	    	intIndex++;
			if(mDevUID.equalsIgnoreCase(tempCamera.getUID())){
				mCamera = tempCamera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}
		
		// Finds the device record with the same UID, which supplies the online flag checked next.
		for(DeviceInfo deviceInfo: CameraListActivity.DeviceList) {
			if(mDevUID.equalsIgnoreCase(deviceInfo.UID)) {
				mDevice = deviceInfo;
				break;
			}
		}
		
		// An offline device gets the reconnect alert at once and no request is sent. If the device
		// is online but no camera matched, neither branch runs, so no request or dialog is made.
		if(!mDevice.Online) {
			showAlert(getText(R.string.dialog_reconnect_msg));
		}else if(mCamera!=null){
			Log.d(TAG,"mCamera......."+mCamera.getName());
			
			// request alarm page info
			mCamera.sendIOCtrl(0,1282,
					AVIOCTRLDEFs.SMsgAVIoctrlAlarmPageInfo.parseContent());			
			
			// Only cameras whose version value is at least 131212 are asked for the push-message
			// schedule; the same check gates the schedule rows and the schedule save.
			if(Integer.valueOf(mCamVersionDate).intValue() >= 131212) {
				// request push message schedule
				mCamera.sendIOCtrl(0,1350,
						AVIOCTRLDEFs.SMsgAVIoctrlGetSetPushMsgTimeInfo.parseContent(0,0,0,0,0,0,0));
			}
			
			// Starts the 40-second timeout; if the load chain has not dismissed the loading dialog
			// by then, the handler marks the timeout and dismisses it, which shows the reconnect
			// alert.
			Message msg = new Message();
			msg.what = HANDLE_DIALOG_DISMISS;
			handler.sendMessageDelayed(msg, 40000);
			
			// The dialog is shown after the requests are sent; the replies finish in the handler,
			// which runs on this same thread, so the dialog exists before any reply can dismiss
			// it.
			showConnectCamDialog();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume, because the view is built only after loading. After
		// returning from the mail setting page, it refreshes the frame title and, for the email
		// page, rebuilds the email view.
		if(!bIsFirstRun){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(R.string.warning_notify_setting));
			Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);
			if(select_item ==0)
				{setupViewEmailWarningComponent();
				Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.SETTINMG_EMAIL_WARNING, null);
				}
		}
	}
	
	/**
	 * Loading dialog for the initial request chain. Its dismiss listener is the single place where
	 * the email or phone view is first built, so every path that ends loading goes through
	 * dismiss().
	 */
	public void showConnectCamDialog() {
		final TabGroupActivity parentActivity = (TabGroupActivity)this.getParent();
		// Uses the parent tab-group activity as the dialog's context, since this activity is
		// hosted inside it.
		connectCamDialog = new ProgressDialog(this.getParent());		
		connectCamDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		connectCamDialog.setMessage(getString(R.string.roading_camera_information));
		connectCamDialog.setButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Removing the dismiss listener before leaving stops the cancel press from also
				// building the view or showing the reconnect alert.
				connectCamDialog.setOnDismissListener(null);
				Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
				parentActivity.goBack();
			}
		});
		// Runs on both the normal end of loading and the timeout; connectTimeout decides which.
		connectCamDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// select_item 0 builds the email view and 1 the phone view; any other value builds
				// nothing.
				if(!connectTimeout){
					if(select_item ==0)
						{
						setupViewEmailWarningComponent();
						}
					else if(select_item ==1)
					{
						setupViewPhoneWarningComponent();
					}
				}			
				else{
					showAlert(getText(R.string.dialog_reconnect_msg));
				}
				// Cleared so later handler branches that test connectCamDialog for null do not
				// dismiss it twice.
				connectCamDialog = null;
			}
		});
		// Not cancelable, so the page can only be left through the Cancel button or the end of
		// loading.
		connectCamDialog.setCancelable(false);
		connectCamDialog.show();
	}
	
	/**
	 * Closing the alert disconnects, refreshes the other pages and pops three levels off the tab
	 * group.
	 */
	public void showAlert(CharSequence message){
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				if(mCamera!=null){
		    		mCamera.disconnect();
		    	}
				Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("dev_uid", mDevUID);
			    Util.getActivityByName("CameraListActivity").onRefresh(16, map);
			    Util.getActivityByName("SettingListActivity").onRefresh(16, map);
		    	
		    	TabGroupActivity parentActivity = (TabGroupActivity)WarningNotifyNextPageActivity.this.getParent();
				parentActivity.goBack();
				parentActivity.goBack();
				parentActivity.goBack();
			}
		}).show();
	}
	
	/**
	 * Builds the mask for the page being edited from the StatusAlarm_* bits. For example, with the
	 * switch on and SD-full checked: -2147483648 + 33554432 = -2113929216, which is bits 31 and 25
	 * as an int.
	 */
	public void getTotalcommand() {
		// With the master switch off, the motion and sound bits and flags are cleared for both
		// pages, so the sent mask keeps only the remaining check bits.
		if(select_item ==0&&StatusAlarm_Switch==0)
		{
			StatusAlarm_MotionDetection=0;
			bIsMotionDetectOn=false;
			StatusAlarm_Vox=0;
			bIsSoundDetectOn=false;
		}	
		if(select_item ==1&&StatusAlarm_Switch==0)
		{
			StatusAlarm_MotionDetection=0;
			bIsMotionDetectOn=false;
			StatusAlarm_Vox=0;
			bIsSoundDetectOn=false;
		}	
	    // The fields are single distinct bits, so the sum equals their bitwise OR and fits in 32
	    // bits; intValue keeps bit 31, which makes a mask with the switch on negative.
	    Long temp = new Long(0);
	    temp=StatusAlarm_Switch+
	    StatusAlarm_MotionDetection+
	    StatusAlarm_Vox+
	    StatusAlarm_PowerDetection+
	    StatusAlarm_CamMoveDetection+
	    StatusAlarm_SDCDetection+
	    StatusAlarm_SDCFULL+StatusSiren_Din;
	    Log.i(TAG,"getTotalcommand(), StatusAlarm_Switch="+StatusAlarm_Switch
	    		+",StatusAlarm_MotionDetection="+StatusAlarm_MotionDetection
	    		+",StatusAlarm_Vox="+StatusAlarm_Vox
	    		+"StatusAlarm_PowerDetection"+StatusAlarm_PowerDetection
	    		+",StatusAlarm_SDCDetection="+StatusAlarm_SDCDetection
	    		+",StatusAlarm_SDCFULL="+StatusAlarm_SDCFULL
	    		+",StatusSiren_Din="+StatusSiren_Din);
	    // Only the mask of the current page is replaced; the other one keeps the value read from
	    // the camera and is sent back unchanged.
	    if(select_item ==0){
	    	this.total_email_command = temp.intValue();
	    }else if(select_item ==1){
	    	this.total_phone_command = temp.intValue();
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCamera.unregisterIOTCListener(this);
	}

	
	/**
	 * Builds the email page: switch list, checkbox list, push-name row, email address row and
	 * SMTP/Gmail selector. It replaces the whole content view, so every list is recreated from the
	 * current fields.
	 */
	public void setupViewEmailWarningComponent() {
		setContentView(R.layout.settinglistlayout3);
		setupViewEmailFirstComponent();
		mEmailCheckLV = (MyListView)findViewById(R.id.listviewitem3_2);
        // getCheckData also appends row codes to mListPairInt, which the click handler below
        // depends on.
        mItemData = getCheckData();
        final MyMultiChoiceAdapter checkAdapter = new MyMultiChoiceAdapter(this, mItemData);
        mEmailCheckLV.setAdapter(checkAdapter);       
        mEmailCheckLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
   			    MyMultiChoiceAdapter.ViewHolder holder = (MyMultiChoiceAdapter.ViewHolder)view.getTag();
	            holder.cb.toggle();
	            // The selection map is shared state of MyMultiChoiceAdapter and is keyed by row
	            // position.
	            MyMultiChoiceAdapter.getIsSelected().put(position, holder.cb.isChecked()); 	
	            Log.d(TAG,"position ="+position+", checked:"+holder.cb.isChecked());
	            // The row's code, not its position, picks the bit, since rows appear or not by
	            // module. Checking sets that field to its bit value and unchecking sets it to 0.
	            switch(mListPairInt.get(position))
				{
					case 0: 
						if(holder.cb.isChecked())
						{
							StatusAlarm_MotionDetection = 1073741824L;
						}
				    	else
				    	{
				    		StatusAlarm_MotionDetection = 0;
				    	}
						break;	
					case 1:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_Vox = 536870912L;
						}
				    	else
				    	{
				    		StatusAlarm_Vox = 0;
				    	}
						break;
					case 2:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_PowerDetection = 268435456L;
						}
				    	else
				    	{
				    		StatusAlarm_PowerDetection = 0;
				    	}
						break;
					case 3:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_CamMoveDetection = 134217728L;
						}
				    	else
				    	{
				    		StatusAlarm_CamMoveDetection = 0;
				    	}
						break;
					case 4:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_SDCDetection = 67108864L;
						}
				    	else
				    	{
				    		StatusAlarm_SDCDetection = 0;
				    	}
						break;
					case 5:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_SDCFULL = 33554432L;
						}
				    	else
				    	{
				    		StatusAlarm_SDCFULL = 0;
				    	}
						break;
					case 6:
						if(holder.cb.isChecked())
						{
				    		StatusSiren_Din = 8388608L;
						}
				    	else
				    	{
				    		StatusSiren_Din = 0;
				    	}
						break;
					default:
						break;
				}
		        // Redraws the rows so the checkbox matches the updated selection map.
		        checkAdapter.notifyDataSetChanged();
			}     	
	    });     
        
        MyListView.setListViewHeightBasedOnChildren(mEmailCheckLV);
        mPushNameLV = (MyListView)findViewById(R.id.listviewitem3_3);
        // The push-name row shows PushName from the 1321 reply; tapping it opens the rename
        // dialog.
        nameAdapter = getSimpleAdapter_2();
        mPushNameLV.setAdapter(nameAdapter); 
        mPushNameLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {  	        
				showDialog(); 			  
			}    	
	    }); 
        
        MyListView.setListViewHeightBasedOnChildren(mPushNameLV);
        mEmailAddressLV = (MyListView)findViewById(R.id.listviewitem3_4);
        // The email row's text watcher writes into email_address, which onRefresh later sends.
        MyEditTextAdapter emailAdapter = new MyEditTextAdapter(this, getEmailData());
        mEmailAddressLV.setAdapter(emailAdapter);
        MyListView.setListViewHeightBasedOnChildren(mEmailAddressLV);
        mSMTP_GMAILLV = (MyListView)findViewById(R.id.listviewitem3_5);
        // Rows come from the stored intMailIndex, so the last choice shows as checked.
        mItemData2 = getCheckData2();
        final MyMultiChoiceAndSingleSelectAdapter checkAdapter2 = new MyMultiChoiceAndSingleSelectAdapter(this, mItemData2);
        mSMTP_GMAILLV.setAdapter(checkAdapter2);       
        mSMTP_GMAILLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
   			    bIsFirstRun =false;
        		MyMultiChoiceAndSingleSelectAdapter.ViewSingleHolder holder = (MyMultiChoiceAndSingleSelectAdapter.ViewSingleHolder)view.getTag();
	            holder.cb.toggle();
	            // Checking one row unchecks the other and stores the choice under intMailIndex in
	            // user_info.
	            if(position==SMTP_TOUCH && holder.cb.isChecked())
	            {				
	            	MyMultiChoiceAndSingleSelectAdapter.getIsSelected().put(SMTP_TOUCH, true);
					MyMultiChoiceAndSingleSelectAdapter.getIsSelected().put(GMAIL_TOUCH, false);		
					// position is rewritten to the matching ON code, which is the same number, so
					// the handler opens the right setting page. If the tap unchecks the row,
					// position stays as tapped (0 or 1) and the same page still opens.
					position = SMTP_ON;
					SharedPreferences user = getSharedPreferences("user_info", 0);
					user.edit().putInt("intMailIndex", position).commit();
		           	}
	            else if(position==GMAIL_TOUCH && holder.cb.isChecked())
	            {				
	            	MyMultiChoiceAndSingleSelectAdapter.getIsSelected().put(SMTP_TOUCH, false);
					MyMultiChoiceAndSingleSelectAdapter.getIsSelected().put(GMAIL_TOUCH, true);	
					position = GMAIL_ON;
					SharedPreferences user = getSharedPreferences("user_info", 0);
					user.edit().putInt("intMailIndex", position).commit();
	            }
	            Log.d(TAG,"position ="+position+", checked:"+holder.cb.isChecked());
	            checkAdapter2.notifyDataSetChanged();
	            // Posting instead of starting the page directly lets the list finish drawing the
	            // change first; bIsFirstRun was cleared above so onResume rebuilds this page on
	            // return.
	            Message msg = new Message();
				msg.what = position;
				handler.sendMessage(msg); 
			}    	
	    });   
     
        
	    MyListView.setListViewHeightBasedOnChildren(mSMTP_GMAILLV);
	}
	
	/**
	 * Builds the phone page: the switch list plus the checkbox list, with the same row-code
	 * handling as the email page.
	 */
	public void setupViewPhoneWarningComponent() {
		setContentView(R.layout.settinglistlayout2);
		setupViewPhoneWarningFirstComponent();
		mPhoneCheckLV = (MyListView)findViewById(R.id.listviewitem2_2);
        mItemData = getCheckData();
        final MyMultiChoiceAdapter checkAdapter = new MyMultiChoiceAdapter(this, mItemData);
        mPhoneCheckLV.setAdapter(checkAdapter);       
        mPhoneCheckLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
   			    MyMultiChoiceAdapter.ViewHolder holder = (MyMultiChoiceAdapter.ViewHolder)view.getTag();
	            holder.cb.toggle();
	            MyMultiChoiceAdapter.getIsSelected().put(position, holder.cb.isChecked());  
	            Log.d(TAG,"position ="+position+", checked:"+holder.cb.isChecked());
	            // Same code-to-bit mapping as the email page: codes 2 to 6 set the power,
	            // camera-move, SD-removal, SD-full and siren bits.
	            switch(mListPairInt.get(position))
				{
					case 0: 
						if(holder.cb.isChecked())
						{
							StatusAlarm_MotionDetection = 1073741824L;
						}
				    	else
				    	{
				    		StatusAlarm_MotionDetection = 0;
				    	}
						break;	
					case 1:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_Vox = 536870912L;
						}
				    	else
				    	{
				    		StatusAlarm_Vox = 0;
				    	}
						break;
					case 2:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_PowerDetection = 268435456L;
						}
				    	else
				    	{
				    		StatusAlarm_PowerDetection = 0;
				    	}
						break;
					case 3:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_CamMoveDetection = 134217728L;
						}
				    	else
				    	{
				    		StatusAlarm_CamMoveDetection = 0;
				    	}
						break;
					case 4:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_SDCDetection = 67108864L;
						}
				    	else
				    	{
				    		StatusAlarm_SDCDetection = 0;
				    	}
						break;
					case 5:
						if(holder.cb.isChecked())
						{
				    		StatusAlarm_SDCFULL = 33554432L;
						}
				    	else
				    	{
				    		StatusAlarm_SDCFULL = 0;
				    	}
						break;
					case 6:
						if(holder.cb.isChecked())
						{
				    		StatusSiren_Din = 8388608L;
						}
				    	else
				    	{
				    		StatusSiren_Din = 0;
				    	}
						break;
					default:
						break;
				}
		        checkAdapter.notifyDataSetChanged();
			}     	
	    });
        MyListView.setListViewHeightBasedOnChildren(mPhoneCheckLV);
	}
	
	/**
	 * Builds the email switch list. Rows shift with the flags: switch, motion, motion sensitivity
	 * (only if motion is on), sound, and sound sensitivity (only if sound is on). Toggles call
	 * this method again so the rows match the new flags.
	 */
	public void setupViewEmailFirstComponent() {
		mEmailSwitchLV = (MyListView)findViewById(R.id.listviewitem3_1);
        // getSwitchEmailData also sets the motion and sound flags from the bit fields.
        ArrayList<Map<String,String>> list = getSwitchEmailData();
        String tvSamplingStr="";
        String tvSamplingStr2="";
        String tvDisplayTime="";
        Log.d(TAG,"test1:"+intMotionDetectValue);
		Log.d(TAG,"test2:"+intSoundDetectValue);
        
        // sensitivity: 1 high, 2 medium, 3 low
        if(intMotionDetectValue ==1)
			tvSamplingStr=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_high).toString();
		else if(intMotionDetectValue ==2)
			tvSamplingStr=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_medium).toString();
		else if(intMotionDetectValue ==3)
			tvSamplingStr=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_low).toString();
		else
		{
			tvSamplingStr=getText(R.string.sensitivity).toString();
		} 
        
        if(intSoundDetectValue ==1)
			tvSamplingStr2=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_high).toString();
		else if(intSoundDetectValue ==2)
			tvSamplingStr2=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_medium).toString();
		else if(intSoundDetectValue ==3)
			tvSamplingStr2=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_low).toString();
		else
		{
			tvSamplingStr2=getText(R.string.sensitivity).toString();
		} 
        // The two sensitivity texts feed the sensitivity rows; the time text is empty on this
        // page.
        final MySwitchExtendedAdapter switchAdapter = new MySwitchExtendedAdapter(this, list,tvSamplingStr,tvSamplingStr2,tvDisplayTime);
        mEmailSwitchLV.setAdapter(switchAdapter);
        mEmailSwitchLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
   			    Switch sw =(Switch)view.findViewById(R.id.itemswitch2);
	            sw.toggle();
	            MySwitchExtendedAdapter.getIsSelected().put(position, sw.isChecked());
	            Log.d(TAG, " checked:" +sw.isChecked());
	            int count = MySwitchExtendedAdapter.getDataCount();
	            Log.d(TAG, " count:" +count);
	            // Positions from 2 up mean different rows depending on which optional rows are
	            // present, so each case checks the flags first.
	            switch(position)
				{
					case 0: 
						if(sw.isChecked())
						{				    		
							// The master switch is bit 31, written as the negative long
							// -2147483648 so getTotalcommand's int cast keeps the sign bit.
							StatusAlarm_Switch = -2147483648L;
						}
						else
						{
							StatusAlarm_Switch =0;
						}
						break;
					case 1: 
						Log.d(TAG, "=== 1");
					    if(sw.isChecked())
						{
					    	bIsMotionDetectOn =true;
					    	StatusAlarm_MotionDetection = 1073741824L;
				    		// Rebuilding adds or removes the motion sensitivity row right after
				    		// this row, shifting every later position by one.
				    		setupViewEmailFirstComponent();
						}
				    	else
				    	{
				    		bIsMotionDetectOn =false;
				    		StatusAlarm_MotionDetection = 0;
				    		setupViewEmailFirstComponent();
				    	}
						break;	
					case 2: 
						Log.d(TAG, "=== 2");
						// With motion on, position 2 is the motion sensitivity row; otherwise it
						// is the sound switch.
						if(bIsMotionDetectOn == true)
						{
							Log.d(TAG, "=== test1");
							showChoseMotionDialog();  
						}
					    else if(sw.isChecked())
						{
					    	bIsSoundDetectOn =true;
					    	StatusAlarm_Vox = 536870912L;
				    		setupViewEmailFirstComponent();
						}
				    	else
				    	{
				    		bIsSoundDetectOn =false;
				    		StatusAlarm_Vox = 0;
		    				setupViewEmailFirstComponent();
				    	}
						break;
					// With motion on, position 3 is the sound switch; with motion off it is the
					// sound sensitivity row, since sound then sits at 2. Both motion-on branches
					// toggle sound the same way.
					case 3:
						Log.d(TAG, "=== 3");
						if(bIsMotionDetectOn == true&&bIsSoundDetectOn==true)
						{
							if(sw.isChecked())
							{
						    	bIsSoundDetectOn =true;
						    	StatusAlarm_Vox = 536870912L;
						    	setupViewEmailFirstComponent();
							}
					    	else
					    	{
					    		bIsSoundDetectOn =false;
					    		StatusAlarm_Vox =0;
					        	setupViewEmailFirstComponent();
					    	}		    	
							Log.d(TAG, "=== test3");
						}
						else if(bIsMotionDetectOn == true)
						{
							if(sw.isChecked())
							{
						    	bIsSoundDetectOn =true;
						    	StatusAlarm_Vox = 536870912L;
						    	setupViewEmailFirstComponent();
							}
					    	else
					    	{
					    		bIsSoundDetectOn =false;
					    		StatusAlarm_Vox = 0;
					    		setupViewEmailFirstComponent();
					    	}
							Log.d(TAG, "=== test4");
						}
					    else
					    {
							showChoseVoxDialog();
							Log.d(TAG, "=== test2");
						}
						break;
					// Position 4 exists only when both motion and sound are on, and then it is the
					// sound sensitivity row.
					case 4: 
						Log.d(TAG, "=== 4");
						showChoseVoxDialog();		
						
						break;
					default:
						break;
				}
	            switchAdapter.notifyDataSetChanged();
			}     	
	    });     
        MyListView.setListViewHeightBasedOnChildren(mEmailSwitchLV);
	}
	
	/**
	 * Builds the phone switch list. It has the same rows as the email list, plus the schedule
	 * switch and, when the schedule is on, its time row for cameras at version 131212 or above.
	 * Toggles rebuild the list so positions follow the flags.
	 */
	public void setupViewPhoneWarningFirstComponent() {		
		mPhoneSwitchLV = (MyListView)findViewById(R.id.listviewitem2_1);
        ArrayList<Map<String,String>> list = getSwitchPhoneData();
        String tvSamplingStr="";
        String tvSamplingStr2="";
        String tvDisplayTime="";
        Log.d(TAG,"test1:"+intMotionDetectValue);
		Log.d(TAG,"test2:"+intSoundDetectValue);
        // sensitivity: 1 high, 2 medium, 3 low
        if(intMotionDetectValue ==1)
			tvSamplingStr=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_high).toString();
		else if(intMotionDetectValue ==2)
			tvSamplingStr=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_medium).toString();
		else if(intMotionDetectValue ==3)
			tvSamplingStr=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_low).toString();
		else
		{
			tvSamplingStr=getText(R.string.sensitivity).toString();
		}
        
        if(intSoundDetectValue ==1)
			tvSamplingStr2=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_high).toString();
		else if(intSoundDetectValue ==2)
			tvSamplingStr2=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_medium).toString();
		else if(intSoundDetectValue ==3)
			tvSamplingStr2=getText(R.string.sensitivity).toString() + " "+ getText(R.string.sensi_low).toString();
		else
		{
			tvSamplingStr2=getText(R.string.sensitivity).toString();
		}
        // Both branches build the same text: the label, then the start and end times zero-padded,
        // for example 8:5 to 18:0 gives 08:05 ~ 18:00.
        if(intScheduleDetectValue ==1)
			tvDisplayTime=getText(R.string.phone_alert_time_format).toString() + " "+ getDisplayFormat(Alarm_StartHr)+":"+getDisplayFormat(Alarm_StartMin)+" ~ "+getDisplayFormat(Alarm_EndHr)+":"+getDisplayFormat(Alarm_EndMin);
		else
		{
			tvDisplayTime=getText(R.string.phone_alert_time_format).toString() + " "+ getDisplayFormat(Alarm_StartHr)+":"+getDisplayFormat(Alarm_StartMin)+" ~ "+getDisplayFormat(Alarm_EndHr)+":"+getDisplayFormat(Alarm_EndMin);
		} 
        final MySwitchExtendedAdapter switchAdapter = new MySwitchExtendedAdapter(this, list,tvSamplingStr,tvSamplingStr2,tvDisplayTime);
        mPhoneSwitchLV.setAdapter(switchAdapter);
        mPhoneSwitchLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
   			    Switch sw =(Switch)view.findViewById(R.id.itemswitch2);
	            sw.toggle();
	            MySwitchExtendedAdapter.getIsSelected().put(position, sw.isChecked());
	            Log.d(TAG, " checked:" +sw.isChecked());
	            int count = MySwitchExtendedAdapter.getDataCount();
	            Log.d(TAG, " count:" +count);
	            // Row layouts by flags: both on gives 0 switch, 1 motion, 2 motion level, 3 sound,
	            // 4 sound level, 5 schedule, 6 time. Each optional row that is absent shifts the
	            // later rows up by one.
	            switch(position)
				{
					case 0: 
						if(sw.isChecked())
						{				    		
							StatusAlarm_Switch = -2147483648L;
						}
						else
						{
							StatusAlarm_Switch =0;
						}
						break;
					case 1: 
						Log.d(TAG, "=== 1");
					    if(sw.isChecked())
						{
					    	bIsMotionDetectOn =true;
					    	StatusAlarm_MotionDetection = 1073741824L;
				    		setupViewPhoneWarningFirstComponent();
						}
				    	else
				    	{
				    		bIsMotionDetectOn =false;
				    		StatusAlarm_MotionDetection = 0;
				    		setupViewPhoneWarningFirstComponent();
				    	}
						break;	
					case 2: 
						Log.d(TAG, "=== 2");
						if(bIsMotionDetectOn == true)
						{
							Log.d(TAG, "=== test1");
							showChoseMotionDialog();						        		        
						}
					    else if(sw.isChecked())
						{
					    	bIsSoundDetectOn =true;
					    	StatusAlarm_Vox = 536870912L;
				    		setupViewPhoneWarningFirstComponent();
						}
				    	else
				    	{
				    		bIsSoundDetectOn =false;
				    		StatusAlarm_Vox = 0;
		    				setupViewPhoneWarningFirstComponent();
				    	}
						break;
					// Position 3 is the sound switch with motion on, the sound level with only
					// sound on, and the schedule switch with neither.
					case 3:
						Log.d(TAG, "=== 3");
						if(bIsMotionDetectOn == true&&bIsSoundDetectOn==true)
						{												
							if(sw.isChecked())
							{
						    	bIsSoundDetectOn =true;
						    	StatusAlarm_Vox = 536870912L;
						    	setupViewPhoneWarningFirstComponent();
							}
					    	else
					    	{
					    		bIsSoundDetectOn =false;
					    		StatusAlarm_Vox =0;
					        	setupViewPhoneWarningFirstComponent();
					    	}	
					    	Log.d(TAG, "=== test3");
						}
						else if(bIsMotionDetectOn == true)
						{
							if(sw.isChecked())
							{
						    	bIsSoundDetectOn =true;
						    	StatusAlarm_Vox = 536870912L;
						    	setupViewPhoneWarningFirstComponent();
							}
					    	else
					    	{
					    		bIsSoundDetectOn =false;
					    		StatusAlarm_Vox =0;
					    		setupViewPhoneWarningFirstComponent();
					    	}		
							Log.d(TAG, "=== test4");
						}
						else if(bIsSoundDetectOn == true)
					    {
							showChoseVoxDialog();		
							Log.d(TAG, "=== test2");
						}
					    else
					    {
							// Neither detection is on, so the rows are switch, motion, sound,
							// schedule and position 3 is the schedule switch.
							if(sw.isChecked())
							{
						    	bIsMsgScheduleOn =true;
						    	StatusAlarm_MsgSchedule = 1;
						    	setupViewPhoneWarningFirstComponent();
							}
					    	else
					    	{
					    		bIsMsgScheduleOn =false;
					    		StatusAlarm_MsgSchedule =0;
					        	setupViewPhoneWarningFirstComponent();
					    	}	
						}						
						break;
					// Position 4 is the sound level with both on, the schedule time row with
					// neither on, and the schedule switch with exactly one on.
					case 4:
						Log.d(TAG, "=== 4");
						if(bIsMotionDetectOn == true&&bIsSoundDetectOn==true)
						{
							showChoseVoxDialog();		
						}
						else if(bIsMotionDetectOn ==false&&bIsSoundDetectOn==false)
					    {
							showPushMsgDialog();							
						}
					    else
					    {
							if(sw.isChecked())
							{
						    	bIsMsgScheduleOn =true;
						    	StatusAlarm_MsgSchedule = 1;
						    	setupViewPhoneWarningFirstComponent();
							}
					    	else
					    	{
					    		bIsMsgScheduleOn =false;
					    		StatusAlarm_MsgSchedule =0;
					        	setupViewPhoneWarningFirstComponent();
					    	}	
					    	
						}
						
						break;
					// Position 5 is the schedule switch with both on and the time row with exactly
					// one on. With neither on there is no handling here, since the time row then
					// sits at 4.
					case 5:
						Log.d(TAG, "=== 5 of setupViewPhoneWarningFirstComponent()");
						if(bIsMotionDetectOn == true&&bIsSoundDetectOn==true)
						{
							if(sw.isChecked())
							{
						    	bIsMsgScheduleOn =true;
						    	StatusAlarm_MsgSchedule = 1;
						    	setupViewPhoneWarningFirstComponent();
							}
					    	else
					    	{
					    		bIsMsgScheduleOn =false;
					    		StatusAlarm_MsgSchedule =0;
					        	setupViewPhoneWarningFirstComponent();
					    	}		    
						}
						else if(bIsMotionDetectOn ==true||bIsSoundDetectOn==true)
					    {
							showPushMsgDialog();						
						}						
						break;
					// Position 6 exists only with both detections and the schedule on, and it is
					// the time row.
					case 6:
						Log.d(TAG, "=== 6 of setupViewPhoneWarningFirstComponent()");
						showPushMsgDialog();	
						break;
					default:
						break;
					}
	            switchAdapter.notifyDataSetChanged();
			}     	
	    });     
        MyListView.setListViewHeightBasedOnChildren(mPhoneSwitchLV);
	}
	
	
	
	/**
	 * Single row for the email address, whose HashMap suits the cast in MyEditTextAdapter's
	 * constructor.
	 */
	private ArrayList<Map<String,String>> getEmailData() {
		ArrayList<Map<String,String>> mylist = new ArrayList<Map<String,String>>();
        Map<String,String> map = new HashMap<String,String>();
        map.put("text", getString(R.string.email_title));
        map.put("email", this.email_address);      
        mylist.add(map);
		return mylist;
		
	}
	
	/**
	 * Two-row adapter with the SMTP and Gmail labels; this page's views use getCheckData2 for that
	 * list.
	 */
	private SimpleAdapter getSimpleAdapter() {	
        ArrayList<Map<String,String>> listData = new ArrayList<Map<String,String>>();
        Map<String,String> map = new HashMap<String,String>();
        map.put("text", getString(R.string.smtp_setup) );
        listData.add(map);
        Map<String,String> map1 = new HashMap<String,String>();
        map1.put("text", getString(R.string.gmail_setup));
        listData.add(map1);
        return new SimpleAdapter(this, listData , R.layout.list_item2,
                new String[] { "text" },
                new int[] { R.id.tv_list_item }
        );
	}
	
	/**
	 * Rebuilt whenever PushName changes, because SimpleAdapter copies values from the map at bind
	 * time.
	 */
	private SimpleAdapter getSimpleAdapter_2() {
		ArrayList<Map<String,String>> listData = new ArrayList<Map<String,String>>();
        Map<String,String> map = new HashMap<String,String>();
        map.put("text", getString(R.string.push_message_name) );
        map.put("content",  PushName);
        listData.add(map);
        return new SimpleAdapter(this, listData , R.layout.list_itempush,
                new String[] { "text", "content" },
                new int[] { R.id.push_list_item, R.id.push_item_content }
        );
	}
	
	/**
	 * Rename dialog for the push-notice name. OK shows a wait dialog, arms a 10-second timeout and
	 * sends the new name. The 1323 reply re-requests the name, and its 1321 answer refreshes the
	 * row and closes the wait dialog.
	 */
	private void showDialog(){
		AlertDialog.Builder customDia = new AlertDialog.Builder(this.getParent());
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View viewDia = inflater.inflate(R.layout.modify_dialog_add_name, null);
		
		customDia.setTitle(getString(R.string.push_message_name));
		customDia.setView(viewDia);
		
		final EditText diaInput = (EditText)viewDia.findViewById(R.id.edit_add_name);
		diaInput.setHint("Name");		
		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// dialog2 is closed either by the 1321 reply or by the HANDLE_DIALOG_DISMISS2
				// timer, whichever comes first; both null it.
				dialog2 = ProgressDialog.show(WarningNotifyNextPageActivity.this.getParent(), "", getText(R.string.txtPleaseWait));
				Message msg = new Message();
				msg.what = HANDLE_DIALOG_DISMISS2;
				handler.sendMessageDelayed(msg, 10000);
				
				// PushName is updated right away, but the row is redrawn only when the camera's
				// reply arrives.
				String message = diaInput.getText().toString();
				PushName = message;
				Log.d(TAG, "message = "+message);
				// set push notice name
				mCamera.sendIOCtrl(0,1322,
						AVIOCTRLDEFs.SMsgAVIoctrlSetNoticeInfoNameData.parseContent(message));
			}
		});      
		// Cancel resets the adapter so the row shows PushName as it is.
		customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mPushNameLV.setAdapter(getSimpleAdapter_2());
			}
		});				
		customDia.create().show();
	}
	
	/**
	 * Rows depend on the camera's module name. Power detection appears only for 0107V1, camera
	 * move for 0106V1, 0107V1, 0109V1, 0106V2 and 0102V4, SD removal and SD full always, and the
	 * siren only for 0202V3, 0202V5 and 0202VC.
	 */
	private ArrayList<Map<String,String>> getCheckData() {
    	ArrayList<Map<String,String>> mylist = new ArrayList<Map<String,String>>();   	
    	// Reads the module name at the index found in onCreate; the index must be inside
    	// ModuleNameList.
    	String ModuleName = CameraListActivity.ModuleNameList.get(this.intIndex);
    	Log.d(TAG, "=== ModuleName:"+ModuleName);
    	
    	// Each row is checked when its field holds exactly its bit value; every row added also
    	// appends its code to mListPairInt in the same order.
    	if(ModuleName.equals("0107V1"))
    	{	
			int temp = 2;   			
    		mListPairInt.add(temp);
    		Map<String,String> map =new HashMap<String,String>();
            map.put("text", getString(R.string.power_detection_trigger));
            map.put("content",  "false");
            if(StatusAlarm_PowerDetection == 268435456L)
            {
            	 map.put("content",  "true");
            } 		          
            mylist.add(map);             
    	}
    	// For 0107V1 this is the second row, after power detection; for the other listed modules
    	// it is the first.
    	if(ModuleName.equals("0106V1")||ModuleName.equals("0107V1")||
    	   ModuleName.equals("0109V1")||ModuleName.equals("0106V2")||
    	   ModuleName.equals("0102V4")) {    		
    		int temp = 3;
    		mListPairInt.add(temp);
    		Map<String,String> map =new HashMap<String,String>();
            map.put("text", getString(R.string.cameramove_detection_trigger));
            map.put("content",  "false");
            if(StatusAlarm_CamMoveDetection == 134217728L)
            {
            	 map.put("content",  "true");
            }             
            mylist.add(map);
    	}
    	 // SD removal (code 4) and SD full (code 5) rows are added for every module.
    	 int temp = 4;
		 mListPairInt.add(temp);
		 Map<String,String> map =new HashMap<String,String>();
         map.put("text", getString(R.string.sdremove_detection_trigger));
         map.put("content",  "false");
         if(StatusAlarm_SDCDetection == 67108864L)
         {
         	map.put("content",  "true");
         }             
         mylist.add(map);
    	 temp = 5;
		 mListPairInt.add(temp);
		 Map<String,String> map1 =new HashMap<String,String>();
		 map1.put("text", getString(R.string.sdfull_detection_trigger));
		 map1.put("content",  "false");
         if(StatusAlarm_SDCFULL == 33554432L)
         {
        	map1.put("content",  "true");
         }             
		 mylist.add(map1);  
		 // The siren row is the last row when present; code 6 sets the siren bit.
		 if(ModuleName.equals("0202V3")||ModuleName.equals("0202V5")||ModuleName.equals("0202VC")) {
    		temp = 6;
			mListPairInt.add(temp);
			Map<String,String> map2 =new HashMap<String,String>();
    		map2.put("text", getString(R.string.siren_Din));
    		map2.put("content",  "false");
            if(StatusSiren_Din == 8388608L)
            {
            	map2.put("content",  "true");
            }             
    		mylist.add(map2);  
    	}
    	return mylist;
	}
	
	/**
	 * Builds the SMTP and Gmail rows from intMailIndex, marking only the stored choice as checked.
	 */
	private ArrayList<Map<String,String>> getCheckData2() {
		SharedPreferences userCache = getSharedPreferences("user_info", 0);
		 // When nothing is stored, the default 0 equals SMTP_ON, so SMTP shows as checked.
		 int intMailIndex = userCache.getInt("intMailIndex", 0);	
    	ArrayList<Map<String,String>> mylist = new ArrayList<Map<String,String>>();  
    		Map<String,String> map =new HashMap<String,String>();
            map.put("text", getString(R.string.smtp_setup));
            map.put("content",  "false");
            if(intMailIndex == SMTP_ON)
            {
            	 map.put("content",  "true");
            }
            mylist.add(map);
            Map<String,String> map1 =new HashMap<String,String>();
            map1.put("text", getString(R.string.gmail_setup));
            map1.put("content",  "false");
            if(intMailIndex == GMAIL_ON)
            {
            	 map1.put("content",  "true");
            }
            mylist.add(map1);    	
    	return mylist;
	}
	
	/**
	 * Rows for the email switch list, with the row order described in
	 * setupViewEmailFirstComponent. Sensitivity rows carry content2 "other" so the adapter can
	 * tell them from switch rows.
	 */
	private ArrayList<Map<String,String>> getSwitchEmailData() {
		// Only turns the flags on, never off, so a flag cleared by a tap stays as the tap left it.
		if(StatusAlarm_MotionDetection ==1073741824L)	    	    	
    		bIsMotionDetectOn =true;	    	
    	if(StatusAlarm_Vox==536870912L)	    	    	
    		bIsSoundDetectOn =true;	
    	
		ArrayList<Map<String,String>> mylist = new ArrayList<Map<String,String>>();
		Map<String,String> map =new HashMap<String,String>();
		map.put("text", getString(R.string.email_snapshot_notice));
		map.put("content",  "false");
		map.put("content2",  "false");
        if(StatusAlarm_Switch == -2147483648L)
        {
        	map.put("content",  "true");
        }
        mylist.add(map);
        Map<String,String> map1 =new HashMap<String,String>();                   
        map1.put("text", getString(R.string.motion_detection_trigger));
        map1.put("content",  "false");
        map1.put("content2",  "false");
         if(StatusAlarm_MotionDetection == 1073741824L)
         {
        	map1.put("content",  "true");
         } 	
	   	  mylist.add(map1);  
	     // The extra row repeats the motion label and is shown only while motion detection is on;
	     // it is the sensitivity row.
	     if(StatusAlarm_MotionDetection==1073741824L)
	     {
    		Map<String,String> map11 =new HashMap<String,String>();
    		map11.put("text", getString(R.string.motion_detection_trigger));
    		map11.put("content", "false");	        			
			map11.put("content2", "other");
	        mylist.add(map11);
	     }       		        		 
        Map<String,String> map2 =new HashMap<String,String>();
        map2.put("text", getString(R.string.sound_detection_trigger));
        map2.put("content", "false");
        map2.put("content2", "false");
         if(StatusAlarm_Vox == 536870912L)
         {
        	map2.put("content",  "true");
         } 	
        mylist.add(map2);  
	    if(StatusAlarm_Vox == 536870912L)
	    {
	    	Map<String,String> map22 =new HashMap<String,String>();
    		map22.put("text", getString(R.string.sound_detection_trigger));
    		map22.put("content", "false");	        			
			map22.put("content2", "other");
	        mylist.add(map22);	        
	    }    	     		
        return mylist;
	}
	
	/**
	 * Same rows as the email list plus the schedule switch and its time row, which are added only
	 * when the camera's version value is at least 131212.
	 */
	private ArrayList<Map<String,String>> getSwitchPhoneData() {
		if(StatusAlarm_MotionDetection ==1073741824L)	    	    	
    		bIsMotionDetectOn =true;
    	if(StatusAlarm_Vox==536870912L)	    	    	
    		bIsSoundDetectOn =true;
    	if(StatusAlarm_MsgSchedule==1)
    		bIsMsgScheduleOn =true;
		ArrayList<Map<String,String>> mylist = new ArrayList<Map<String,String>>();
	    Map<String,String> map =new HashMap<String,String>();
		map.put("text", getString(R.string.phone_alert_notification));
		map.put("content",  "false");
		map.put("content2",  "false");
        if(StatusAlarm_Switch ==-2147483648L)
        {
        	map.put("content",  "true");
        }
        mylist.add(map);
        Map<String,String> map1 =new HashMap<String,String>();                   
        map1.put("text", getString(R.string.motion_detection_trigger));
        map1.put("content",  "false");
        map1.put("content2",  "false");
         if(StatusAlarm_MotionDetection == 1073741824L)
         {
        	map1.put("content",  "true");
         } 	
	   	  mylist.add(map1);  
	     if(StatusAlarm_MotionDetection==1073741824L)
	     {
    		Map<String,String> map11 =new HashMap<String,String>();
    		map11.put("text", getString(R.string.motion_detection_trigger));
    		map11.put("content", "false");	        			
			map11.put("content2", "other");
	        mylist.add(map11);
	     }       		        		 
        Map<String,String> map2 =new HashMap<String,String>();
        map2.put("text", getString(R.string.sound_detection_trigger));
        map2.put("content",  "false");
        map2.put("content2", "false");
         if(StatusAlarm_Vox == 536870912L)
         {
        	map2.put("content",  "true");
         } 	
        mylist.add(map2);  
	    if(StatusAlarm_Vox == 536870912L)
	    {
	    	Map<String,String> map22 =new HashMap<String,String>();
    		map22.put("text", getString(R.string.sound_detection_trigger));
    		map22.put("content", "false");	        			
			map22.put("content2", "other");
	        mylist.add(map22);
	    }    	   
		// The schedule rows use StatusAlarm_MsgSchedule == 1; the time row follows the schedule
		// switch only when it is on.
		if(Integer.valueOf(mCamVersionDate).intValue() >= 131212) {
			Map<String,String> map3 =new HashMap<String,String>();
			map3.put("text", getString(R.string.phone_enabled_alert_schedule));
			map3.put("content",  "false");
			map3.put("content2",  "false");
			if(StatusAlarm_MsgSchedule == 1)
			{
				map3.put("content",  "true");
			} 	
			mylist.add(map3);
			if(StatusAlarm_MsgSchedule == 1)
			{
				Map<String,String> map4 =new HashMap<String,String>();
				map4.put("text", getString(R.string.phone_enabled_alert_schedule));
				map4.put("content", "false");	        			
				map4.put("content2", "other");
				mylist.add(map4);
			}
		}
        return mylist;
	}
	
	/**
	 * Picks motion sensitivity: high sets 1, medium 2, low 3. It only updates the field and
	 * rebuilds the switch list; the value reaches the camera after the 1285 save reply.
	 */
	public void showChoseMotionDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setIcon(android.R.drawable.btn_star).setTitle(getText(R.string.sensitivity));
		builder.setPositiveButton(getText(R.string.sensi_high), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				intMotionDetectValue=1;//motion
				if(select_item ==0)
					{setupViewEmailFirstComponent();}
				else
				{
					setupViewPhoneWarningFirstComponent();
				}	
			}
		});
		builder.setNegativeButton(getText(R.string.sensi_low), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				intMotionDetectValue=3;//motion
				if(select_item ==0)
					{setupViewEmailFirstComponent();}
				else
				{
					setupViewPhoneWarningFirstComponent();
				}	
			}
		});
		
		builder.setNeutralButton(getText(R.string.sensi_medium), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				intMotionDetectValue=2;//motion
				if(select_item ==0)
					{setupViewEmailFirstComponent();}
				else
				{
					setupViewPhoneWarningFirstComponent();
				}	
			}
		});		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Same as the motion dialog but for intSoundDetectValue, which is sent with message 1344
	 * during a save.
	 */
	public void showChoseVoxDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setIcon(android.R.drawable.btn_star).setTitle(getText(R.string.sensitivity));
		builder.setPositiveButton(getText(R.string.sensi_high), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				intSoundDetectValue=1;//voice			
				if(select_item ==0)
					{setupViewEmailFirstComponent();}
				else
				{
					setupViewPhoneWarningFirstComponent();
				}	
			}
		});
		builder.setNegativeButton(getText(R.string.sensi_low), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				intSoundDetectValue=3;//voice
				if(select_item ==0)
					{setupViewEmailFirstComponent();}
				else
				{
					setupViewPhoneWarningFirstComponent();
				}	
			}
		});
		
		builder.setNeutralButton(getText(R.string.sensi_medium), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				intSoundDetectValue=2;//voice
				if(select_item ==0)
					{setupViewEmailFirstComponent();}
				else
				{
					setupViewPhoneWarningFirstComponent();
				}
			}
		});		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Schedule editor with two 24-hour pickers loaded from Alarm_*. Edits go to New* and are
	 * committed only on OK with different start and end times.
	 */
	public void showPushMsgDialog(){
		View customView = getLayoutInflater().inflate(R.layout.list_itemswitch_changetime_dialog, null);
		TimePicker tpScheduleStart = (TimePicker)customView.findViewById(R.id.timePickerStart);
		TimePicker tpScheduleEnd = (TimePicker)customView.findViewById(R.id.timePickerEnd);
		tpScheduleStart.setIs24HourView(true);
		tpScheduleEnd.setIs24HourView(true);			
		tpScheduleStart.setCurrentHour(Alarm_StartHr);
		tpScheduleStart.setCurrentMinute(Alarm_StartMin);
		tpScheduleEnd.setCurrentHour(Alarm_EndHr);
		tpScheduleEnd.setCurrentMinute(Alarm_EndMin);
		// Copying first means OK with untouched pickers commits the current times instead of
		// leftovers from an earlier dialog.
		NewStartHr = Alarm_StartHr;
		NewStartMin = Alarm_StartMin;
		NewEndHr =Alarm_EndHr;
		NewEndMin =Alarm_EndMin;
		tpScheduleStart.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {	
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {			
				NewStartHr =hourOfDay;
				NewStartMin =minute;
			}
		});
		tpScheduleEnd.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {	
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {			
				NewEndHr =hourOfDay;
				NewEndMin =minute;
			}
		});
        	
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setIcon(android.R.drawable.btn_star).setTitle(getText(R.string.phone_enabled_alert_schedule));
		builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				intScheduleDetectValue=1;
				StatusAlarm_MsgSchedule = 1;
				// Minutes of the day: 08:30 gives 8*60+30 = 510. Equal start and end are rejected,
				// but the end may be earlier than the start.
				int StarTime = NewStartHr*60+NewStartMin;
				int EndTime = NewEndHr*60+NewEndMin;
				// On rejection Alarm_* keep their old values, while StatusAlarm_MsgSchedule has
				// already been set to 1 above.
				if(StarTime==EndTime){
					dialogPushMsg.dismiss();
					showTimeEqualErrorDialog();
					intScheduleDetectValue=0;
				}					
				else{
					// Commits the times and rebuilds the switch list so the time row shows them;
					// the camera gets them only on save.
					Alarm_StartHr=NewStartHr;
					Alarm_StartMin=NewStartMin;
					Alarm_EndHr=NewEndHr;
					Alarm_EndMin=NewEndMin;
					if(select_item ==0)
					{
						setupViewEmailFirstComponent();
					}					
					else
					{
						setupViewPhoneWarningFirstComponent();
					}		
					dialogPushMsg.dismiss();
				}			
					
			}
		}).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener(){
			// Cancel leaves Alarm_* and the schedule flag unchanged.
			public void onClick(DialogInterface dialog, int which){	
				intScheduleDetectValue=1;
				dialogPushMsg.dismiss();
			}
		});
		dialogPushMsg = builder.create();				
		dialogPushMsg.setView(customView);	
		dialogPushMsg.show();
	}
	
	/**
	 * Receives two kinds of messages: local codes (0, 1, 90, 91, 92) and camera replies forwarded
	 * from receiveIOCtrlData with the raw bytes under "data". Runs on the thread that created the
	 * activity, so it can touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// For local messages there is no data, so data is null; only the camera-reply branches
			// read it.
			Bundle bundle = msg.getData();
    		byte[] data = bundle.getByteArray("data");
    		TabGroupActivity parentActivity;
			parentActivity = (TabGroupActivity)WarningNotifyNextPageActivity.this.getParent();
			switch(msg.what){
				// Opens the mail setting page in the same tab group with position 0 for SMTP or 1
				// for Gmail, after telling the frame to show the matching title.
				case SMTP_ON:
				{
					Intent intent = new Intent(); 
					Bundle bundle1 = new Bundle();	
					Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.MAIL_SMTP, null);
					bundle1.putString("dev_uid", mDevUID);
					bundle1.putInt("position", 0);
					intent.putExtras(bundle1);
					intent.setClass(WarningNotifyNextPageActivity.this, WarningNotifyMailSettingActivity.class);
					parentActivity.startChildActivity("WarningNotifyMailSettingActivity", intent);
				}
				break;
				case GMAIL_ON:
				{
					Intent intent = new Intent(); 
					Bundle bundle1 = new Bundle();	
					Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.MAIL_GMAIL, null);
					bundle1.putString("dev_uid", mDevUID);
					bundle1.putInt("position", 1);
					intent.putExtras(bundle1);
					intent.setClass(WarningNotifyNextPageActivity.this, WarningNotifyMailSettingActivity.class);
					parentActivity.startChildActivity("WarningNotifyMailSettingActivity", intent);
				}
				break;
				// Load timeout: the flag makes the dismiss listener show the reconnect alert. If
				// loading already finished, connectCamDialog is null and the flag has no effect.
				case HANDLE_DIALOG_DISMISS:
					connectTimeout = true;
					if(connectCamDialog != null) {
						connectCamDialog.dismiss();
					}
				break;
				case HANDLE_DIALOG_DISMISS2:
					if(dialog2 != null) {
						dialog2.dismiss();
						dialog2 = null;
					}
				break;
				case HANDLE_EXIT_DIALOG_DISMISS:
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				break;
    			// Reply layout read here: email mask in bytes 0-3, phone mask in bytes 4-7, then
    			// 65 bytes of email text from byte 8. The data must hold at least 73 bytes.
    			case 1283: // alarm page info response
    				byte[] byteAlarm_Email = new byte[4];
    				byte[] byteAlarm_Phone = new byte[4];
    				byte[] byteEmail = new byte[65];    				
    				System.arraycopy(data, 0, byteAlarm_Email, 0, 4);
    				System.arraycopy(data, 4, byteAlarm_Phone, 0, 4);
    				System.arraycopy(data, 8, byteEmail, 0, 65);
    				// Both masks are kept, because a save sends both and only the edited one is
    				// rebuilt.
    				total_email_command =ByteTranform.byteAryToInt(byteAlarm_Email, 0); 	
    				total_phone_command =ByteTranform.byteAryToInt(byteAlarm_Phone, 0);
    				Log.d(TAG, "byteAlarm_Email :"+total_email_command);
    				Log.d(TAG, "byteAlarm_Phone :"+Integer.toHexString(total_phone_command));
    				String Email = ByteTranform.getString(byteEmail).trim();
    				email_address = Email;
    				Log.d(TAG, "Email :"+email_address);  				
    				// Only the mask of the current page sets fields; each set bit index goes to
    				// initUI, which maps it to a field.
    				BitArray bitArray = null;
    				if(select_item ==0)
    					bitArray = new BitArray(byteAlarm_Email);
    				else if(select_item ==1)
    					bitArray = new BitArray(byteAlarm_Phone);
    				for(int i=0; i< bitArray.getSize(); i++){
    					if(bitArray.get(i)){
    						Log.d(TAG, "byteAlarm :"+i+" : true");
    						initUI(i);    					
    					}   				
    				} 
    				
    				// Next step of the load chain. The email page asks for the push name first and
    				// its reply then asks for motion; the phone page goes straight to the motion
    				// request.
    				if(select_item ==0){
	    				mCamera.sendIOCtrl(0,1320,
	    						AVIOCTRLDEFs.SMsgAVIoctrlGetNoticeInfoNameReq.parseContent());	    				
    				}
    				else {
    					mCamera.sendIOCtrl(0,1346,
    								AVIOCTRLDEFs.SMsgAVIoctrlGetSetVoxMotionInfo.parseContent(0,0,0));
    				}
    			break;
    			// Save reply. The motion level is sent first when motion is on; otherwise the
    			// sound level is sent when sound is on. With neither on the page finishes here,
    			// going back only when status is 1.
    			case 1285: // set alarm page info response
    				int status = ByteTranform.byteAryToInt(data, 0);
    				Log.d(TAG,"status ="+status);
    				// Message 1346 with arguments (1, level, 0) writes the level, while (0,0,0) in
    				// the load chain reads it.
    				if(bIsMotionDetectOn)
    				{
    					mCamera.sendIOCtrl(0,1346,
    							AVIOCTRLDEFs.SMsgAVIoctrlGetSetVoxMotionInfo.parseContent(1, intMotionDetectValue,0));
    				}
    				else if(bIsSoundDetectOn)
    				{
    					mCamera.sendIOCtrl(0,1344,
    							AVIOCTRLDEFs.SMsgAVIoctrlGetSetVoxMotionInfo.parseContent(1, intSoundDetectValue,0));
    				}
    				else
    				{
	    				// Status 1 goes back; any other status stays on the page after the frame
	    				// refresh.
	    				Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);			    
						if(status ==1){							
							parentActivity.goBack();	
						}						
    				}
    				break;		    		
    				// During a save this reply is the last step and leaves the page. During
    				// loading it stores the sound level and, on the first reply, ends the load by
    				// dismissing the loading dialog.
    				case 1345: // sound detection response
    					if(bIsReturn)
    					{
	    					Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
						    parentActivity.goBack();
    					}
					else
					{
    					// Three 4-byte fields: active type, level and read status; only the level
    					// is kept.
    					byte[] byteActiveType = new byte[4];
	        			byte[] byteValue = new byte[4];
	        			byte[] byteReadStatus = new byte[4];        		
	        			System.arraycopy(data, 0, byteActiveType, 0, 4);
	        			System.arraycopy(data, 4, byteValue, 0, 4);
	        			System.arraycopy(data, 8, byteReadStatus, 0, 4);
	        			int intActiveType =ByteTranform.byteAryToInt(byteActiveType, 0);
	        			int intValue =ByteTranform.byteAryToInt(byteValue, 0);
	        			int intReadStatus =ByteTranform.byteAryToInt(byteReadStatus, 0);        			
	        			intSoundDetectValue =intValue;
	        			Log.d(TAG,"test2");
	        			Log.d(TAG,"intActivityType:"+intActiveType);
	        			Log.d(TAG,"intValue:"+intValue);
	        			Log.d(TAG,"intReadStatus:"+intReadStatus);
	        			// Clearing the flag here switches later name and motion replies to their
	        			// after-load behaviour.
	        			if(bIsFirstDetectRun)
	        			{
	        				bIsFirstDetectRun = false;
	        				if(connectCamDialog != null) {
	        					connectCamDialog.dismiss();
	        				}
	        			}
        			}        			
    				break;
    				// During a save with sound off this ends the save. With sound on it goes on to
    				// send the sound level, whose reply ends the save. Outside a save it stores
    				// the motion level and, while loading, asks for the sound level.
    				case 1347: // motion detection response
    					if(bIsReturn&&!bIsSoundDetectOn)
    					{
	    					Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
						    parentActivity.goBack();
    					}
    					else if(bIsReturn)//set sound detection
    					{
    						// Sends the sound level chosen on the page; the 1345 reply with
    						// bIsReturn set then leaves the page.
    						mCamera.sendIOCtrl(0,1344,
    								AVIOCTRLDEFs.SMsgAVIoctrlGetSetVoxMotionInfo.parseContent(1, intSoundDetectValue,0));
    					}
    					else
    					{
    						byte[] byteActiveType = new byte[4];
		        			byte[] byteValue = new byte[4];
		        			byte[] byteReadStatus = new byte[4];        		
		        			System.arraycopy(data, 0, byteActiveType, 0, 4);
		        			System.arraycopy(data, 4, byteValue, 0, 4);
		        			System.arraycopy(data, 8, byteReadStatus, 0, 4);
		        			int intActiveType =ByteTranform.byteAryToInt(byteActiveType, 0);
		        			int intValue =ByteTranform.byteAryToInt(byteValue, 0);
		        			int intReadStatus =ByteTranform.byteAryToInt(byteReadStatus, 0);        			
		        			intMotionDetectValue =intValue;
		        			Log.d(TAG,"test1");
		        			Log.d(TAG,"intActivityType:"+intActiveType);
		        			Log.d(TAG,"intValue:"+intValue);
		        			Log.d(TAG,"intReadStatus:"+intReadStatus);
		        			// Only the load chain asks for sound next; a motion reply after
		        			// loading just updates the stored level.
		        			if(bIsFirstDetectRun)
		        			{
		        				mCamera.sendIOCtrl(0,1344,
	    								AVIOCTRLDEFs.SMsgAVIoctrlGetSetVoxMotionInfo.parseContent(0,0,0));   				
		        			}
    					}
    					
    				break;
    			// Push name is the first 44 bytes of the reply, decoded as UTF-8 and trimmed.
    			case 1321: // push notice name response
    				byte[] bytePushName = new byte[44];
    				System.arraycopy(data, 0, bytePushName, 0, 44);   				
    				// If decoding fails the exception is printed and PushName becomes null.
    				String tempPushName = null;
					try {
						tempPushName = new String(bytePushName, "UTF-8").trim();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} 
					PushName = tempPushName;
					// After loading, this reply answers a rename, so it redraws the name row and
					// closes the wait dialog. During loading it continues the chain with the
					// motion request.
					if(!bIsFirstDetectRun)
					{
						mPushNameLV.setAdapter(getSimpleAdapter_2());
						if(dialog2 != null) {
							dialog2.dismiss();
							dialog2 = null;
						}
					}
					else
					{
						mCamera.sendIOCtrl(0,1346,
								AVIOCTRLDEFs.SMsgAVIoctrlGetSetVoxMotionInfo.parseContent(0,0,0));
					}
					
    				break;
    			// Whatever the status, the name is requested again so the row shows what the
    			// camera now holds.
    			case 1323: // set push notice name response
    				int status_notice = ByteTranform.byteAryToInt(data, 0);
    				Log.d(TAG,"SETNOTICE_status ="+status_notice);
    				mCamera.sendIOCtrl(0,1320,
    						AVIOCTRLDEFs.SMsgAVIoctrlGetNoticeInfoNameReq.parseContent());   						
    			break;
    			// Seven 4-byte fields: active type, schedule switch, start hour, start minute, end
    			// hour, end minute and read status; the first and last are read but not kept.
    			case 1351: // push message schedule response
    				byte[] byteActiveType3 = new byte[4];
    				byte[] bytePushMsgSwitch = new byte[4];
    				byte[] byteHrStart= new byte[4];
    				byte[] byteMinStart = new byte[4];
    				byte[] byteHrEnd = new byte[4];
    				byte[] byteMinEnd = new byte[4];
    				byte[] byteReadStatus3 = new byte[4];        		
    				System.arraycopy(data, 0, byteActiveType3, 0, 4);
    				System.arraycopy(data, 4, bytePushMsgSwitch, 0, 4);
    				System.arraycopy(data, 8, byteHrStart, 0, 4);
    				System.arraycopy(data, 12, byteMinStart, 0, 4);
    				System.arraycopy(data, 16, byteHrEnd, 0, 4);
    				System.arraycopy(data, 20, byteMinEnd, 0, 4);
    				System.arraycopy(data, 24, byteReadStatus3, 0, 4);
    				// Sent from onCreate and during saves, so this reply also refreshes Alarm_*
    				// after a save.
    				ByteTranform.byteAryToInt(byteActiveType3, 0);
    				int inSetActiveType2 =ByteTranform.byteAryToInt(bytePushMsgSwitch, 0);
    				int inSetActiveType =ByteTranform.byteAryToInt(byteHrStart, 0);
    				int inPushMsgMin =ByteTranform.byteAryToInt(byteMinStart, 0);
    				int inHopHrEnd =ByteTranform.byteAryToInt(byteHrEnd, 0);
    				int inHopMinEMin =ByteTranform.byteAryToInt(byteMinEnd, 0);
    				ByteTranform.byteAryToInt(byteReadStatus3, 0);        		
    				
    				StatusAlarm_MsgSchedule = inSetActiveType2;
    				Alarm_StartHr = inSetActiveType;
    				Alarm_StartMin = inPushMsgMin;
    				Alarm_EndHr = inHopHrEnd;
    				Alarm_EndMin = inHopMinEMin;
    				// Only before any SMTP/Gmail tap does the camera's schedule switch turn the
    				// flag on; the flag is never cleared here.
    				if(bIsFirstRun&&StatusAlarm_MsgSchedule==1)
    					bIsMsgScheduleOn=true;
    				
    				break;
    			default:
    				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int liveViewCnt, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}

	/**
	 * Called for every IO-control reply of any camera; only replies from this page's camera are
	 * forwarded, with the type as msg.what so the handler can switch on it.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Compares by reference, so only the exact MyCamera object found in onCreate matches.
		if(this.mCamera == camera)
    	{
    		Bundle bundle = new Bundle();
    		bundle.putInt("sessionChannel", avChannel); 
    		bundle.putByteArray("data", data);

    		// Posting moves the work onto the handler's thread, where the views and dialogs live.
    		Message msg = new Message();
    		msg.what = avIOCtrlMsgType;
    		msg.setData(bundle);        			
    		handler.sendMessage(msg);
    	}
	}
    /**
     * Turns a set bit index from the alarm mask into the matching StatusAlarm_* field. Index i
     * becomes case i+24, so index 6 gives 30 (motion) and index 7 gives 31 (the master switch).
     * Indexes with no case are ignored.
     */
    public void initUI(int position){
    	
    	// Shifts by 24 so the cases match the bit numbers of the stored values, for example case
    	// 25 sets 33554432, which is 1<<25.
    	position += 24;
    	Log.d(TAG, "initUI, position="+position);
    	switch(position){ 
    		case 25:
				this.StatusAlarm_SDCFULL=33554432L;
				break;
			case 26:
				this.StatusAlarm_SDCDetection=67108864L;
				break;
			case 27: 
				this.StatusAlarm_CamMoveDetection=134217728L; 	    	
				break;
			case 28:
				this.StatusAlarm_PowerDetection=268435456L;
				break;
			case 29: 
				this.StatusAlarm_Vox=536870912L;
				break;
			case 30: 
				this.StatusAlarm_MotionDetection=1073741824L; 
				break;			    
    	 	case 31: 
    	 		this.StatusAlarm_Switch=-2147483648L;
		    	break;
			case 39:
				this.StatusSiren_Din=8388608L;
				break;
	    	default:
	    		break;
		}
    }
    /**
     * List adapter for the email address row: a label and an editable field. Edits are written
     * straight into the activity's email_address.
     */
    public class MyEditTextAdapter extends BaseAdapter{	
	public ArrayList<HashMap<String,String>> mData;
	private LayoutInflater mInflater = null;
	
	public MyEditTextAdapter(Context c, List<?> data){
		// The list must be an ArrayList whose items are HashMaps, as getEmailData builds it.
		mData = (ArrayList<HashMap<String, String>>) data;
		this.mInflater = LayoutInflater.from(c);
	}
	
	@Override
	public int getCount(){
		return this.mData.size();
	}
	
	@Override
	public Object getItem(int position){
		return null;
	}
	
	@Override
	public long getItemId(int position){
		return 0;
	}
	
	public class ViewEditHolder{
		public TextView tv;
		public EditText et;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){	
		ViewEditHolder holder = null;		
		if(convertView == null){			
			holder = new ViewEditHolder();
			convertView = mInflater.inflate(R.layout.list_itemedit2, null);
			holder.tv = (TextView) convertView.findViewById(R.id.list_item_edittxt);
			holder.et = (EditText) convertView.findViewById(R.id.list_item_editcontent);
			convertView.setTag(holder);
		}else{
			holder = (ViewEditHolder) convertView.getTag();
		}
		holder.tv.setText(mData.get(position).get("text"));
		holder.et.setText(mData.get(position).get("email"));
		
		// The watcher is attached each time the row is bound, and every edit overwrites
		// email_address with the field's full text.
		holder.et.addTextChangedListener(new TextWatcher() {		
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}		
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}		
			public void afterTextChanged(Editable s) {
				email_address = s.toString();
				Log.d(TAG, " email_address = "+email_address);
			}
		});
				
		return convertView;
	}
		
	}
    /**
     * Pads single digits with a leading zero: 5 gives "05", 12 gives "12"; values below 0 or above
     * 99 are not padded to a width.
     */
    private String getDisplayFormat(int time) {
		return time < 10 ? ("0" + String.valueOf(time)) : String.valueOf(time);			
	}
    /**
     * Shown when the schedule's start and end are the same minute; OK only closes it.
     */
    public void showTimeEqualErrorDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this.getParent());	
		ad.setTitle(getText(R.string.phone_error_start_equal_end));
		ad.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		ad.show();
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp,
			int frameIndex) {
		
	}

	@Override
	public void receiveFrameNull() {
		
	}

	/**
	 * Page id 1 starts a save; other ids do nothing. The page must have loaded, since the send
	 * uses the loaded masks, email address and schedule.
	 */
	@Override
	public void onRefresh(int pageId, HashMap<String, Object> data) {
		switch(pageId){
			case 1:
				// Rebuilds the current page's mask from the bit fields before anything is sent.
				getTotalcommand();												
				if(mCamera!=null){
					Log.d(TAG, " total_email_command ="+ total_email_command);
					Log.d(TAG, " total_phone_command = " + total_phone_command);
					Log.d(TAG, " email_address = " + email_address);
					Log.d(TAG, " case 1, StatusSiren_Din = " + StatusSiren_Din);
					// From here on the handler's motion and sound replies finish the save and
					// leave the page.
					bIsReturn = true;
					// With the switch off, the mask and email are sent anyway. The schedule
					// message then goes with its second argument 0 but keeps the stored times.
					if(StatusAlarm_Switch ==0){ 		
						dialog = ProgressDialog.show(this.getParent(), "", getText(R.string.txtPleaseWait));
						mCamera.sendIOCtrl(0,1284,
			 					AVIOCTRLDEFs.SMsgAVIoctrlSendAlarmPageData.parseContent(total_email_command, total_phone_command, email_address));
						if(Integer.valueOf(mCamVersionDate).intValue() >= 131212) {
							mCamera.sendIOCtrl(0,1350,
									AVIOCTRLDEFs.SMsgAVIoctrlGetSetPushMsgTimeInfo.parseContent(1,0, Alarm_StartHr, Alarm_StartMin, Alarm_EndHr, Alarm_EndMin,0));
						}
			    	}else if( StatusAlarm_Switch ==-2147483648L && (StatusAlarm_MotionDetection ==1073741824L||
			    			StatusAlarm_Vox==536870912L || StatusAlarm_MsgSchedule ==1|| StatusAlarm_PowerDetection ==268435456L|| StatusAlarm_CamMoveDetection ==134217728L|| StatusAlarm_SDCDetection ==67108864L|| StatusAlarm_SDCFULL ==33554432L)||StatusSiren_Din==8388608L) { 	    			    		
			    		// Switch on with at least one detection or the schedule set, or the siren
			    		// bit set. The mask and email are sent, then the schedule with
			    		// StatusAlarm_MsgSchedule when the schedule flag is on, else with 0.
			    		dialog = ProgressDialog.show(this.getParent(), "", getText(R.string.txtPleaseWait));
				    	mCamera.sendIOCtrl(0,1284,
								AVIOCTRLDEFs.SMsgAVIoctrlSendAlarmPageData.parseContent(total_email_command, total_phone_command, email_address));	    		
						if(Integer.valueOf(mCamVersionDate).intValue() >= 131212) {
							// Sends StatusAlarm_MsgSchedule rather than 1, so a value read from
							// the camera is passed back as it came.
							if(StatusAlarm_Switch ==-2147483648L && bIsMsgScheduleOn) {
								mCamera.sendIOCtrl(0,1350,
										AVIOCTRLDEFs.SMsgAVIoctrlGetSetPushMsgTimeInfo.parseContent(1, StatusAlarm_MsgSchedule, Alarm_StartHr, Alarm_StartMin, Alarm_EndHr, Alarm_EndMin,0));	    		  
							}
							else{
								mCamera.sendIOCtrl(0,1350,
										AVIOCTRLDEFs.SMsgAVIoctrlGetSetPushMsgTimeInfo.parseContent(1,0, Alarm_StartHr, Alarm_StartMin, Alarm_EndHr, Alarm_EndMin,0));
							}
						}
			    	}
			    	else if( StatusAlarm_Switch ==-2147483648L) { 	    			    		
			    		// Switch on with nothing under it: nothing is sent and an alert is shown
			    		// instead, so the page stays open.
			    		MainFrameworkActivity.showAlert(this.getParent(),getText(R.string.dialog_Set_Alarm), getText(R.string.optExit));
			    	}
			    	// The wait dialog is closed after 10 seconds even if no reply arrives; when no
			    	// dialog was opened, the timer finds dialog null and does nothing.
			    	Message msg = new Message();
    				msg.what = HANDLE_EXIT_DIALOG_DISMISS;
    				handler.sendMessageDelayed(msg, 10000);
				}
				break;	
			default:
				break;
		}
	}
}
