/*
 * Collects a new camera's UID, nickname and security code in a three-row list, where each row is
 * edited through its own dialog, and saves the camera when OK is pressed. The UID can also come
 * from the QR scan screen, from a LAN search dialog that lists found devices, or from a Task
 * onRefresh call with page 1. Every path writes strUid and row 0. The fields strUid, strName and
 * strCode hold the current values, and the OK handler validates them and rejects a UID or nickname
 * already held in CameraListActivity's lists. It then writes the device through DatabaseManager,
 * goes back in the parent tab group and hands the new record to CameraListActivity through
 * onRefresh page 11.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jwetherell.quick_response_code.CaptureActivity;
import com.dorratra.utils.InputStringLenDef;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task's onRefresh is the entry point for a UID supplied from outside this class (page 1).
 */
public class AddDeviceActivity extends Activity implements Task{
	
	private static final String TAG = "AddDeviceActivity";
	
	/**
	 * Three-row list (UID, name, security code); clicking a row opens the matching edit dialog.
	 */
	private MyListView mAddDeviceLV;
	
	private Button btnScan, btnSearch, btnOK, btnCancel;
	/**
	 * Reused for every successful add: its entries are overwritten, not cleared, before the map is
	 * handed to CameraListActivity.
	 */
	private HashMap<String, Object> map = null;
	
	/**
	 * Debounce timestamps: preTime guards the Search button and preTime1 the Refresh button (3000
	 * ms each), and preTime2 guards the Scan button (500 ms). Zero means no click yet, so the
	 * first click is always accepted.
	 */
	private long preTime = 0;
	private long preTime1 = 0;
	private long preTime2 = 0;
	
	/**
	 * Current values shown in the list. getCheckSpaceData seeds strName with a free default
	 * nickname, while the other two start empty. Each dialog is prefilled only when its value is
	 * non-empty.
	 */
	private String strUid = "", strName = "", strCode = "";
	/**
	 * EditText of the most recently opened dialog. The handler and that dialog's OK listener both
	 * read this field, and each new dialog replaces it.
	 */
	private EditText diaInput = null;
	/**
	 * LAN search results. The search dialog's adapter reads this list directly, so clearing and
	 * refilling it and then calling notifyDataSetChanged updates the dialog.
	 */
	private List<SearchResult> list = new ArrayList<SearchResult>();
	private MyMultiTextInputAdapter checkSpaceAdapter;
	
	/**
	 * Handler message code, kept apart from the warning codes below, which go to worningMsg
	 * instead.
	 */
	private static final int SHOW_INPUT_METHOD_MANAGER = 1;
	/**
	 * Codes passed to showWorningAlert and turned into text by worningMsg.
	 */
	protected static final int MESSAGE_UID_NULL                        = 0;
	protected static final int MESSAGE_UID_LENGTH_INVALID              = 1;
	protected static final int MESSAGE_NAME_NULL                       = 2;
	protected static final int MESSAGE_NAME_INVALID_CHARTACTER         = 3;
	
	/**
	 * Checks nickname characters for the name dialog; its litmitChar text is appended to the
	 * invalid-character warning.
	 */
	private InputStringLenDef ascll_Table      = new InputStringLenDef();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate...");

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device);
        Util.addActivity(this);
        
    	mAddDeviceLV = (MyListView)findViewById(R.id.listview_add_device);
		// getCheckSpaceData also sets strName, so the name row and the name dialog start from the
		// same default.
		checkSpaceAdapter  = new MyMultiTextInputAdapter(this, getCheckSpaceData());
		checkSpaceAdapter.setHideColumn(2);
		mAddDeviceLV.setAdapter(checkSpaceAdapter);
		// The row position selects the dialog: 0 for UID, 1 for name, 2 for security code. The
		// same indexes are used with MyMultiTextInputAdapter.setText throughout.
		mAddDeviceLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v(TAG, "onItemClick = " + position);
				if(position== 0){
					showDialogUID();
				}else if(position==1){
					showDialogName();
				}else if(position==2){
					showDialogPWD();
				}
			}
		});
        MyListView.setListViewHeightBasedOnChildren(mAddDeviceLV);
        
        map = new HashMap<String, Object>();
        
        btnScan = (Button) findViewById(R.id.btnScan);
        btnScan.setOnClickListener(btnScanClickListener);
        
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(btnSearchOnClickListener);
        
        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(btnOKOnClickListener);
        
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(btnCancelOnClickListener);
    }

    @Override
    protected void onDestroy() {
    	Log.d(TAG, "onDestroy....");
    	
    	super.onDestroy();
    }

    @Override
    protected void onResume() {
    	Log.d(TAG, "onResume....");
    	
    	super.onResume();
    	
        // This local map shadows the field. It carries only the title and is sent with page code
        // 30 to MainFrameworkActivity on every resume.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", this.getString(R.string.dialog_AddCamera));
        Util.getActivityByName("MainFrameworkActivity").onRefresh(30, map);
    }
    
    private ArrayList<Map<String, String>> getCheckSpaceData(){
    	// pick the first default nickname suffix not already taken
    	int index = 1;
    	
		// The scan repeats once per device because names can appear in any order. With names
		// "<nick>2" then "<nick>1", the first pass moves index from 1 to 2 only at the second
		// entry, and the second pass moves it from 2 to 3 at the first entry, giving suffix 3.
		for(int i=0;i<CameraListActivity.DeviceList.size();i++) {
	    	for(int j=0;j<CameraListActivity.DeviceList.size();j++) {
	    		DeviceInfo device = CameraListActivity.DeviceList.get(j);	    		
	    		
	            if(device.NickName.equals(getText(R.string.app_nickname) + String.valueOf(index)))
	            	index++;
	        }
    	}
    	
    	String name = getText(R.string.app_nickname) + String.valueOf(index);
    	strName = name;
    	
        // Each row map holds a label under "text" and a value under "text2"; the UID and code rows
        // start with the please-input prompt.
        ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();     
        map.put("text", this.getString(R.string.txtUID_));
        map.put("text2", this.getString(R.string.txtPleaseInput_));
        mylist.add(map);

        Map<String, String> map1 = new HashMap<String, String>();     
        map1.put("text", this.getString(R.string.txtName_));
        map1.put("text2", name);
        mylist.add(map1);
        
        Map<String, String> map2 = new HashMap<String, String>();     
        map2.put("text", this.getString(R.string.txtSecurityCode_));
        map2.put("text2", this.getString(R.string.txtPleaseInput_));
        mylist.add(map2);
		return mylist;
	}
    
    /**
     * Shows the soft keyboard for diaInput. The message is posted from a focus listener with zero
     * delay, so the request runs from the message queue after the focus callback returns.
     */
    private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);
            
            switch(msg.what) {
            case SHOW_INPUT_METHOD_MANAGER:
            	InputMethodManager imm = (InputMethodManager) AddDeviceActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            	imm.showSoftInput(diaInput, 0);
            	break;
            }
        }  
    };
    
    /**
     * Edits the UID. OK stores the entry only when its byte length equals UID_MAX_LENGTH;
     * otherwise a warning is shown and the previous value stays.
     */
    private void showDialogUID() {
		// Built on the parent activity, as are all dialogs and alerts in this class.
		AlertDialog.Builder customDia = new AlertDialog.Builder(this.getParent());    		    		
		View viewDia = LayoutInflater.from(this).inflate(R.layout.modify_dialog_edit_uid, null);
		customDia.setTitle(getString(R.string.txtUID_));
		customDia.setView(viewDia);

		diaInput = null;
		diaInput = (EditText) viewDia.findViewById(R.id.edit_User_Uid);
		diaInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(InputStringLenDef.UID_MAX_LENGTH)});	    			
		if(!strUid.equals(""))
			diaInput.setText(strUid);
		diaInput.setHint(R.string.txtUID_);
		diaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Message msg = new Message();
	                msg.what = SHOW_INPUT_METHOD_MANAGER;
	                handler.sendMessageDelayed(msg, 0);
				}
			}
        });
		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {       
            public void onClick(DialogInterface dialog, int which) {	            	
            	String message = diaInput.getText().toString();
		    	
            	// The UID must be exactly 20 bytes in the platform default charset. The
            	// LengthFilter caps input at 20 characters, so any multi-byte character pushes the
            	// byte count past 20 and the UID is rejected.
            	if (message.getBytes().length == 0){     
            		showWorningAlert(MESSAGE_UID_NULL);
            	}
            	else if (message.getBytes().length >= 1 && message.getBytes().length != InputStringLenDef.UID_MAX_LENGTH){
            		showWorningAlert(MESSAGE_UID_LENGTH_INVALID);
            	}
            	else{
            		// Both the field and row 0 are updated; the OK button reads only the field.
            		AddDeviceActivity.this.strUid = message;
	            	MyMultiTextInputAdapter.setText(0, message);
	            	checkSpaceAdapter.notifyDataSetChanged();
            	}   	        			
            }
        });
		// Cancel leaves the stored value and the row unchanged.
		customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	            			
			}
		});	            
		customDia.create().show();
	}
    
    /**
     * Edits the nickname, capped at CAMERA_NAME_MAX_LENGTH characters. OK rejects an empty entry
     * and any entry the character table reports as invalid.
     */
    private void showDialogName() {
    	AlertDialog.Builder customDia = new AlertDialog.Builder(this.getParent());    		    		
		View viewDia = LayoutInflater.from(this).inflate(R.layout.modify_dialog_edit_name, null);
		customDia.setTitle(getString(R.string.txtName_));
		customDia.setView(viewDia);

		diaInput = null;
		diaInput = (EditText) viewDia.findViewById(R.id.edit_User_Name);
		diaInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(InputStringLenDef.CAMERA_NAME_MAX_LENGTH)});
		if(!strName.equals(""))
			diaInput.setText(strName);
		diaInput.setHint(R.string.txtName_);
		diaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Message msg = new Message();
	                msg.what = SHOW_INPUT_METHOD_MANAGER;
	                handler.sendMessageDelayed(msg, 0);
				}
			}
        });
		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {       
            public void onClick(DialogInterface dialog, int which) {	            	
            	String message = diaInput.getText().toString();
            	
            	// The table is given this entry before isValidChar is consulted below.
            	ascll_Table.charInvalidTable(message);
            	if (message.getBytes().length == 0){     
            		showWorningAlert(MESSAGE_NAME_NULL);
            	}
            	else if (ascll_Table.isValidChar()){
            		showWorningAlert(MESSAGE_NAME_INVALID_CHARTACTER);
            	}
            	else{            		            		
	            	strName = message;
	            	MyMultiTextInputAdapter.setText(1, message);
	            	checkSpaceAdapter.notifyDataSetChanged();
            	}   	        			
            }
        });
		customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	            			
			}
		});	            
		customDia.create().show();
    }
    
    /**
     * Edits the security code, masked as a password. Any entry, including an empty one, is stored
     * here; its length is checked only by the OK button, which allows at most 15 characters.
     */
    private void showDialogPWD() {
    	AlertDialog.Builder customDia = new AlertDialog.Builder(this.getParent());    		    		
		View viewDia = LayoutInflater.from(this).inflate(R.layout.modify_dialog_edit_pwd, null);
		customDia.setTitle(getString(R.string.txtSecurityCode_));
		customDia.setView(viewDia);

		diaInput = null;
		diaInput = (EditText) viewDia.findViewById(R.id.edit_User_Pwd);
		diaInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		if(!strCode.equals(""))
			diaInput.setText(strCode);
		diaInput.setHint(R.string.txtSecurityCode_);
		diaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Message msg = new Message();
	                msg.what = SHOW_INPUT_METHOD_MANAGER;
	                handler.sendMessageDelayed(msg, 0);
				}
			}
        });
		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {       
            public void onClick(DialogInterface dialog, int which) {	            	
            	String message = diaInput.getText().toString();   
            	
            	strCode = message;
            	MyMultiTextInputAdapter.setText(2, message);
            	checkSpaceAdapter.notifyDataSetChanged();
            }
        });
		customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	            			
			}
		});	            
		customDia.create().show();
    }
    
    /**
     * Posts an empty notification with the default sound under id 0, so each call replaces the
     * previous one. It is paired with the CameraListActivity.showAlert warnings.
     */
    private void invokeAlertVoice() {
    	NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	Notification notify = new Notification();
    	notify.defaults |= Notification.DEFAULT_SOUND;
    	nm.notify(0, notify);
    }
    
	/**
	 * Page 1 delivers a UID under "uid". The map must carry that key, since calling toString on a
	 * missing entry throws. Other pages are ignored.
	 */
	@Override
	public void onRefresh(int page, HashMap<String, Object> map) {
    	switch (page) {
		case 1:
		{	
			String uid = map.get("uid").toString();	
			strUid = uid;			
        	MyMultiTextInputAdapter.setText(0, uid);
        	checkSpaceAdapter.notifyDataSetChanged();
		}
        	break;
		default:
			break;
		}
    }
	
	/**
	 * Opens CaptureActivity in scan mode (IsGenerateQRCode false) and passes the current UID. A
	 * tap within 500 ms of the last accepted one is dropped; for example, a second tap at 300 ms
	 * returns early without moving the window.
	 */
	private View.OnClickListener btnScanClickListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			if(preTime2 == 0){
        		preTime2 = System.currentTimeMillis();
        	}else{
        		long currentTime = System.currentTimeMillis();
        		if(currentTime - preTime2 < 500)
        			return;
        		else
        			preTime2 = currentTime;
        	}

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsGenerateQRCode", false);
            bundle.putString("strUid", AddDeviceActivity.this.strUid);
            intent.putExtras(bundle);
            intent.setClass(AddDeviceActivity.this, CaptureActivity.class);
            startActivity(intent);
		}
	
	};	
	
	/**
	 * Shows a dialog listing devices found by Camera.SearchLAN. A click within 3000 ms of the last
	 * accepted search is ignored.
	 */
	private View.OnClickListener btnSearchOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Log.d(TAG, "btnSearchOnClickListener...");
			
			if(preTime == 0){
        		preTime = System.currentTimeMillis();
        	}else{
        		long currentTime = System.currentTimeMillis();
        		if(currentTime - preTime < 3000)
        			return;
        		else
        			preTime = currentTime;
        	}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getParent(), R.style.HoloAlertDialog));
			final AlertDialog dlg =  builder.create();
			
			dlg.setTitle(getText(R.string.dialog_LanSearch_));
			dlg.setIcon(android.R.drawable.ic_menu_more);
			
			View view = dlg.getLayoutInflater().inflate(R.layout.search_device, null);
			dlg.setView(view);
			
			final ListView lstSearchResult = (ListView)view.findViewById(R.id.lstSearchResult);
			Button btnRefresh = (Button)view.findViewById(R.id.btnRefresh);
			
			// Results from an earlier dialog are dropped before the new search fills the shared
			// list.
			list.clear();
			
			st_LanSearchInfo[] arrResp = Camera.SearchLAN();
			// A null or empty response leaves the list empty. Each UID and IP is converted to a
			// String and trimmed.
			if(null != arrResp && arrResp.length > 0) {
				for(st_LanSearchInfo resp : arrResp) {
					list.add(new SearchResult(new String(resp.UID).trim(), new String(resp.IP).trim(), resp.port));
				}
			}
			final SearchResultListAdapter adapter = new SearchResultListAdapter(dlg.getLayoutInflater());
			lstSearchResult.setAdapter(adapter);
			lstSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					// Picking a UID already in CameraList (compared without case) warns and keeps
					// the dialog open; otherwise the UID fills row 0 and the dialog closes.
					SearchResult r = list.get(position);
					for(MyCamera cam : CameraListActivity.CameraList){
						if(r.UID.equalsIgnoreCase(cam.getUID())){
							CameraListActivity.showAlert(getParent(), getText(R.string.tips_warning),
									getText(R.string.tips_add_camera_duplicated), getText(R.string.ok));
							invokeAlertVoice();
							return;
						}
					}
					
					String uid = r.UID;
					strUid = r.UID;
					MyMultiTextInputAdapter.setText(0, uid);
				 	checkSpaceAdapter.notifyDataSetChanged();
					dlg.dismiss();
				}
			});
			
			btnRefresh.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Refresh has its own 3000 ms debounce, independent of the Search button's.
					if(preTime1 == 0){
		        		preTime1 = System.currentTimeMillis();
		        	}else{
		        		long currentTime = System.currentTimeMillis();
		        		if(currentTime - preTime1 < 3000)
		        			return;
		        		else
		        			preTime1 = currentTime;
		        	}
					
					list.clear();
					
					st_LanSearchInfo[] arrResp = Camera.SearchLAN();
					if(null != arrResp && arrResp.length > 0) {
						for(st_LanSearchInfo resp : arrResp) {
							list.add(new SearchResult(new String(resp.UID).trim(), new String(resp.IP).trim(), resp.port));
						}
					}
					
					// The adapter reads the same list, so notifying it is enough to redraw the
					// results.
					adapter.notifyDataSetChanged();
				}
			});
			
			dlg.show();
		}  
    };
	
	/**
	 * Holds the UID and IP of one search hit.
	 */
	private class SearchResult {
		public String UID;
		public String IP;
		
		public SearchResult(String uid, String ip, int port){
			UID = uid;
			IP = ip;
		}
		
	}
	
	/**
	 * Adapter over the shared list field; each item's position also serves as its id.
	 */
	private class SearchResultListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public SearchResultListAdapter(LayoutInflater inflater){
			mInflater = inflater;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its ViewHolder when one is given, and inflates a new row
			// only when convertView is null.
			ViewHolder holder = null;
        	SearchResult result = (SearchResult)getItem(position);
        	if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_device_result, null);
				holder = new ViewHolder();
				
				holder.img = (ImageView)convertView.findViewById(R.id.img);
				holder.uid = (TextView)convertView.findViewById(R.id.uid);
				holder.ip = (TextView)convertView.findViewById(R.id.ip);			

				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			
			if(null != holder){
				holder.uid.setText(result.UID);
				holder.ip.setText(result.IP);
				// A UID that has already been added (matched against CameraList without case) gets
				// the g30_30 background and returns at once. Each non-matching camera checked
				// before a match clears the background.
				for(MyCamera cam : CameraListActivity.CameraList){
					if(result.UID.equalsIgnoreCase(cam.getUID())){
						holder.img.setBackgroundResource(R.drawable.g30_30);
						return convertView;
						}
						holder.img.setBackgroundDrawable(null);
				}
			}
			return convertView;
		}

		public final class ViewHolder{
			public ImageView img;
			public TextView uid;
			public TextView ip;
		}
	}
	
	/**
	 * Validates in a fixed order and stops at the first failure, showing one warning with sound.
	 * The checks are, in order: empty nickname, nickname outside 2 to 20 characters, empty UID,
	 * UID not exactly 20 characters, code over 15 characters, UID already in CameraList, and
	 * nickname already in DeviceList.
	 */
	private View.OnClickListener btnOKOnClickListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			Log.d(TAG, "btnOKOnClickListener...");
			
			String dev_nickname    = strName.toString();
            String dev_uid         = strUid.toString();
            // Fixed values stored with every device: account admin, empty AP SSID and password,
            // device type 3, channel 0 and video quality 0.
            String view_acc        = "admin";
            String view_pwd        = strCode.toString();
            String ap_ssid         = "";
            String ap_pwd          = "";
            int device_type           = 3;
            int video_quality         = 0;
            int camera_ch             = 0;
            if (dev_nickname.length() == 0){
                CameraListActivity.showAlert(getParent(), getText(R.string.tips_warning),
    					getText(R.string.tips_camera_name), getText(R.string.ok));
    			invokeAlertVoice(); 
            }
            // check nickname length
            else if(dev_nickname.length() < 2 || dev_nickname.length() > 20)
            {
                CameraListActivity.showAlert(getParent(), getText(R.string.tips_warning),
    					getText(R.string.tips_name_too_short_or_long), getText(R.string.ok));
    			invokeAlertVoice();

            }
            else if (dev_uid.length() == 0){
                CameraListActivity.showAlert(getParent(), getText(R.string.tips_warning),
    					getText(R.string.tips_dev_uid), getText(R.string.ok));
    			invokeAlertVoice();
            }
            else if (dev_uid.length() != 20){
                CameraListActivity.showAlert(getParent(), getText(R.string.tips_warning),
    					getText(R.string.tips_dev_uid_character_), getText(R.string.ok));
    			invokeAlertVoice();
            }
            else if (view_pwd.length() > 15) {
                CameraListActivity.showAlert(getParent(), getText(R.string.tips_warning),
    					getText(R.string.tips_password_too_long), getText(R.string.ok));
    			invokeAlertVoice();
            }
            else{
                boolean duplicated = false;
                boolean nickname_duplicated = false;
                
    			// Both duplicate checks ignore case, so "abc" and "ABC" count as the same UID or
    			// nickname.
    			for(MyCamera camera : CameraListActivity.CameraList) {
    				if(dev_uid.equalsIgnoreCase(camera.getUID())) {
    					duplicated = true;
    					break;
    				}
    			}

    			for(DeviceInfo dev : CameraListActivity.DeviceList) {
    				if(dev_nickname.equalsIgnoreCase(dev.NickName)) {
    					nickname_duplicated = true;
    					break;
    				}
    			}
    			
                if (duplicated) {
                    	
    				CameraListActivity.showAlert(getParent(), getText(R.string.tips_warning),
    						getText(R.string.tips_add_camera_duplicated), getText(R.string.ok));
    				invokeAlertVoice();
                }
                else if(nickname_duplicated) {
                
    				CameraListActivity.showAlert(getParent(), getText(R.string.tips_warning),
    						getText(R.string.tips_add_camera_nickname_duplicated), getText(R.string.ok));
    				invokeAlertVoice();
    			}
                else {		
                    // ret is the value returned by addDevice and is passed on as db_id.
                    DatabaseManager dbMgr = new DatabaseManager(AddDeviceActivity.this);
                    long ret = dbMgr.addDevice(dev_nickname, dev_uid, ap_ssid, ap_pwd, view_acc, view_pwd, device_type, camera_ch);
					
			    	//Toast
			    	Toast.makeText(getParent(), getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
			    	
			    	//go back list view
                    TabGroupActivity parentActivity = (TabGroupActivity)getParent();
					parentActivity.goBack();
					
					//background refresh list view
			        map.put("db_id", ret);
			        map.put("dev_nickname", dev_nickname.toString());
			        map.put("dev_uid", dev_uid.toString());
			        map.put("view_acc", "admin");
			        map.put("view_pwd", view_pwd.toString());
			        map.put("video_quality", video_quality);
			        map.put("camera_channel", 0);			        
			        Util.getActivityByName("CameraListActivity").onRefresh(11, map);
                }
            }
        }
    };
    
    /**
     * Returns to the previous screen in the parent TabGroupActivity without saving anything.
     */
    private View.OnClickListener btnCancelOnClickListener = new View.OnClickListener() {
		@Override
    	public void onClick(View v) {
			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			parentActivity.goBack();
		}
	};
	
	/**
	 * Shows a warning for one of the MESSAGE_ codes; its single neutral button only closes the
	 * dialog.
	 */
	public void showWorningAlert(int worningheader){
	    AlertDialog.Builder customDia     = new AlertDialog.Builder(getParent());    	
	    customDia.setIcon(android.R.drawable.ic_dialog_alert);
	    customDia.setTitle(getText(R.string.tips_warning));
	    customDia.setMessage(worningMsg(worningheader));
	    DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which){
	            
	        }
	    }; 
	    
	    customDia.setNeutralButton(R.string.optExit, okClick);	    
	    customDia.show();	      
	 }  
	 
	 /**
	  * Maps a MESSAGE_ code to text, and an unknown code yields null. The invalid-character text
	  * appends the table's litmitChar text after a space.
	  */
	 public CharSequence worningMsg(int worningMsg){
	     CharSequence message = null;
	     switch(worningMsg){
	     case MESSAGE_UID_NULL:
                  message = getText(R.string.tips_dev_uid);
	          break;
	     case MESSAGE_UID_LENGTH_INVALID:
                  message = getText(R.string.tips_dev_uid_character_);
                  break;
	     case MESSAGE_NAME_NULL:
	          message = getText(R.string.tips_camera_name);
	          break;
	     case MESSAGE_NAME_INVALID_CHARTACTER:
	    	  message = getText(R.string.tips_mag_name_invalid_character) + " " + ascll_Table.litmitChar();
	    	  break;
	     }
	     return message;
	 }		

}
