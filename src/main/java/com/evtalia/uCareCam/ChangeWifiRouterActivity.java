/*
 * Shows a camera's Wi-Fi settings and lets the user move the camera to another router. onCreate
 * finds the camera and device by UID, sends three IO control requests and shows a spinner that a
 * 30-second timeout message can also close. Replies arrive through receiveIOCtrlData and are
 * posted to the handler, which fills shared fields such as WifiRouter, msgconnRouter,
 * camNeedToReboot and StatusAlarm_Switch. Closing the spinner calls setupViewComponent, which
 * builds the lists from those fields. Tapping the search row requests the router list page by
 * page, and choosing a network opens a password dialog that sends the connect request; that reply
 * disconnects and steps back two screens.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.BitArray;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChangeWifiRouterActivity extends Activity implements IRegisterIOTCListener, Task{
	protected static final String TAG = "ChangeWifiRouterActivity";
	private MyCamera mCamera;
	private String mDevUID,mAcc,mPwd;
	private ProgressDialog connectCamDialog, searchWifiNetworkDialog;
	/**
	 * Set only by the timeout message; when true, closing the spinner shows the reconnect alert
	 * instead of building the lists.
	 */
	private boolean connectTimeout = false;	
	/**
	 * Network names in list order; a tapped row's position indexes this list to get the SSID sent
	 * with the password.
	 */
	private ArrayList<String> WifiRouter;	
	/**
	 * Display rows of name, newline and strength label, filled only when the list carries levels;
	 * each add here is followed by an add to WifiRouter, so both lists keep the same length and
	 * order.
	 */
	private ArrayList<String> WifisingalLevel;
	private ArrayList<Map<String,String>> listData, listData1;
	private MyListView wifiListView, connRouterView, switchItemView, researchWifiItemBtn;
	private EditText diaInput,diaInput2;
	private CheckBox checkDiaPW = null ;
	private DeviceInfo mDevice;
	/**
	 * offset is the byte position of the next router list page to ask for; it grows by 1000 for
	 * each full page.
	 */
	private int mTotalSize, mSendSize, offset;
	private String mListData, msgconnRouter ="";
	private TextView routerListTitle;
	/**
	 * Chooses camReboot_Yes or camReboot_NO in the connect request; insertConcurrentModelName sets
	 * it from the model name.
	 */
	private boolean camNeedToReboot= true;		//Normal Model
	/**
	 * True when the last router list page held signal levels; it decides which list
	 * getSimpleAdapter3 shows.
	 */
	private boolean camShowSingalLevelMsg = false;
	/**
	 * camReboot_Yes (1) and camReboot_NO (2) are the flag values passed in the connect request.
	 */
	protected char camReboot_Yes = 1 ;
	protected char camReboot_NO = 2 ;
	/**
	 * Holds 0x80000000 when the economic power switch is on, else 0; getEconomicPowerData reads it
	 * to set the switch row.
	 */
	long StatusAlarm_Switch = 0;
	/**
	 * True until the first search starts; it picks the spinner text and whether the search row is
	 * shown.
	 */
	private boolean isFirstTimeConnecting = true;
	protected String sendPWD;
	protected String sendPWD2;
	protected String selectSSID;

	/**
	 * Posted 30 seconds ahead each time the spinner is shown; if it is handled while the spinner
	 * is still open, it counts as a timeout.
	 */
	protected static final int HANDLE_DIALOG_DISMISS = 0x5a;
	/**
	 * Created on the activity's thread, so replies posted by receiveIOCtrlData are handled on that
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			
			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			
			// msg.what is the reply type from the camera, or HANDLE_DIALOG_DISMISS for the local
			// timeout.
			switch(msg.what){
				// One page of the router list: bytes 0-3 hold the total size, bytes 4-7 the size
				// of this page, and the text starts at byte 8.
				case 1309:
					Log.v(TAG, "cannNeedToReboot = " + camNeedToReboot);
					byte[] byteTotolSize = new byte[4];
					byte[] byteSendSize = new byte[4];
					System.arraycopy(data, 0, byteTotolSize, 0, byteTotolSize.length);
					System.arraycopy(data, 4, byteSendSize, 0, byteSendSize.length);
					mTotalSize = ByteTranform.byteAryToInt(byteTotolSize, 0);		
					mSendSize = ByteTranform.byteAryToInt(byteSendSize, 0);	

					int availableSize = Math.max(0, data.length - 8);
					// A page reporting 1000 bytes reads at most 1000; any other size reads that
					// many, clamped to the bytes after the header and never below zero.
					if(mSendSize == 1000){
						byte byteListData[] = new byte[Math.min(1000, availableSize)];
						System.arraycopy(data, 8, byteListData, 0, byteListData.length);
						mListData = ByteTranform.getString(byteListData).trim();
					}						
					else{
						byte byteListData[] = new byte[Math.max(0, Math.min(mSendSize, availableSize))];
						System.arraycopy(data, 8, byteListData, 0, byteListData.length);
						mListData = ByteTranform.getString(byteListData).trim();
					}
					
					Log.i(TAG, "mListData :" + mListData);
					
					// Text containing dBm is treated as scan output with levels. The replacements
					// make each field its own &-separated token: ESSID:"Home" Quality=60/70 Signal
					// level=-70 dBm becomes &ESSID&Home&&Quality&60/70&Signallevel&-70, which
					// splits into ["", ESSID, Home, "", Quality, 60/70, Signallevel, -70].
					if(mListData.contains("dBm")){
						Log.w(TAG, "Show Level Msg =====> " + camShowSingalLevelMsg);
						camShowSingalLevelMsg = true;
						
						mListData = mListData.replaceAll("\"", "&");
						// Spaces are dropped before the field names are matched, which is why the
						// pattern Signallevel= has no space in it.
						mListData = mListData.replaceAll(" ", "");
						mListData = mListData.replaceAll("ESSID:", "&ESSID");
						mListData = mListData.replaceAll("Frequency:", "Frequency&");
						mListData = mListData.replaceAll("Quality=", "&Quality&");
						mListData = mListData.replaceAll("Signallevel=", "&Signallevel&");
						mListData = mListData.replaceAll("dBm", "");
					
						
						Log.d(TAG, "mListData redefinition ListData ===");
						Log.i(TAG, mListData);

						String[] items = mListData.split("&");
					
						// For each ESSID token, the next token is the name. In the example,
						// items[1] is ESSID, so Home is the name. The loop stops one short of the
						// end so that items[i+1] exists.
						for(int i = 0; i < items.length - 1; i++)
						{		
							if(items[i].trim().contains("ESSID"))
							{	
								// The first Signallevel token after the ESSID gives the level in
								// the token that follows; in the example that is -70 at items[7].
								// The bound k < length - 1 keeps items[k+1] in range.
								for(int k = i; k<items.length - 1; k++)
								{
									if(items[k].trim().contains("Signallevel"))
									{
										// A page that ends at or inside the level holds no whole
										// number for it: this network is not listed.
										if(!items[k+1].trim().matches("-?[0-9]+"))
											break;
										// Bands in dBm: above -55 very strong, -55 to -65 strong,
										// -65 to -75 normal, -75 to -85 weak, and -85 to -95 very
										// weak. For example, -70 shows as normal. A level of -95
										// or lower leaves this network out.
										if(Integer.parseInt(items[k+1].trim()) > -55)
											WifisingalLevel.add(items[i+1].trim() + '\n' + getText(R.string.WiFi_Signal_Strength) + getText(R.string.WiFi_Strength_Meter_Very_Strong));
										else if(Integer.parseInt(items[k+1].trim()) <= -55 && Integer.parseInt(items[k+1].trim()) > -65)
											WifisingalLevel.add(items[i+1].trim() + '\n' + getText(R.string.WiFi_Signal_Strength) + getText(R.string.WiFi_Strength_Meter_Strong));
										else if(Integer.parseInt(items[k+1].trim()) <= -65 && Integer.parseInt(items[k+1].trim()) > -75)
											WifisingalLevel.add(items[i+1].trim() + '\n' + getText(R.string.WiFi_Signal_Strength) + getText(R.string.WiFi_Strength_Meter_Normal));
										else if(Integer.parseInt(items[k+1].trim()) <= -75 && Integer.parseInt(items[k+1].trim()) > -85)
											WifisingalLevel.add(items[i+1].trim() + '\n' + getText(R.string.WiFi_Signal_Strength) + getText(R.string.WiFi_Strength_Meter_Weak));
										else if(Integer.parseInt(items[k+1].trim()) <= -85 && Integer.parseInt(items[k+1].trim()) > -95)
											WifisingalLevel.add(items[i+1].trim() + '\n' + getText(R.string.WiFi_Signal_Strength) + getText(R.string.WiFi_Strength_Meter_Very_Weak));
										else
											break;	// level out of range: this network is not listed
										
										// Added only after a level row was added, so positions in
										// WifiRouter match the rows shown.
										WifiRouter.add(items[i+1].trim());
										break;
									}	
								}
							}
						}
					}
					else{
						Log.w(TAG, "Normal and Concurrent Mode close level Msg =====> " + camShowSingalLevelMsg);
					    camShowSingalLevelMsg = false;
						
						// Without levels the text is a run of ESSID:"name" entries. For
						// ESSID:"Home" ESSID:"Office", removing the prefix leaves Home" Office",
						// which splits on quotes into Home and Office; blank pieces are skipped.
						String temp = mListData.replaceAll("ESSID:\"", "");
						String[] items = temp.split("\"");
						Log.i(TAG, mListData);
						for(int i = 0; i < items.length; i++)
						{	
							if(!items[i].trim().equals(""))
								WifiRouter.add(items[i].trim());	
						}
						// The first piece becomes the shown current router name, replacing any
						// name already held in msgconnRouter.
						msgconnRouter = items[0].trim();
					}
					
					Log.i(TAG, "mTotalSize :" +mTotalSize);
					Log.i(TAG, "mSendSize :" +mSendSize);
					
					// A page of 1000 bytes or more means more may follow, so the next page is
					// requested at offset + 1000. A shorter page ends the list and closes the
					// spinner, which builds the screen.
					if(mSendSize >= 1000){
						offset = offset + 1000 ;
	        			mCamera.sendIOCtrl(0, 1308, AVIOCTRLDEFs.SMsgAVIoctrlGetRouterListPageReq.parseContent(offset));	   
	        		}
					else{
						Log.d(TAG, "===== ===== over");
						if(connectCamDialog != null)
							connectCamDialog.dismiss();
					}
					break;
					
	        	// Nine bytes starting at byte 29 are read as the model name, which sets
	        	// camNeedToReboot; this reply also closes the spinner.
	        	case 1281:	
	        			byte[] byteCamModel = new byte[9];
	        			System.arraycopy(data, 29, byteCamModel, 0, byteCamModel.length);
		        		insertConcurrentModelName(ByteTranform.getString(byteCamModel));
		        		Log.d(TAG, "===== ===== over");
		        		if(connectCamDialog != null)
		        			connectCamDialog.dismiss();
					break;
	        	// The timeout fired while the spinner was open; marking it makes onDismiss show
	        	// the reconnect alert.
	        	case HANDLE_DIALOG_DISMISS:
					Log.v(TAG,"HANDLE_DIALOG_DISMISS");
					connectTimeout = true;
					if(connectCamDialog != null)
						connectCamDialog.dismiss();
				    break;
	        	// Reply to the connect request. The status is only logged; the session is closed,
	        	// other screens are told to refresh for this UID, and two goBack calls step back
	        	// two screens.
	        	case 1315:									
	    			int status = ByteTranform.byteAryToInt(data, 0);
	    			Log.d(TAG, "status =" +status);	    	
	    			mCamera.disconnect();
	    			
	    			Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
	    			
	    			HashMap<String, Object> map = new HashMap<String, Object>();
    				map.put("dev_uid", mCamera.getUID());
    				Util.getActivityByName("CameraListActivity").onRefresh(16, map);
    				Util.getActivityByName("SettingListActivity").onRefresh(16, map);

    				parentActivity.goBack();
    				parentActivity.goBack();		
					break;	        		
	        	// Four ints at bytes 0, 4, 8 and 12; only connStatus is acted on, and each set bit
	        	// index j is passed to initUI.
	        	case 1793:
	        		Log.v(TAG,"Jason AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSETINTERFACE_RESP");
					byte[] dataCommandType = new byte[4];
					byte[] dataConnStatus = new byte[4];
					byte[] dataWifiStatus = new byte[4];
					byte[] dataReadSucessMsg = new byte[4];
					System.arraycopy(data, 0, dataCommandType, 0, dataCommandType.length);
					System.arraycopy(data, 4, dataConnStatus, 0, dataConnStatus.length);
					System.arraycopy(data, 8, dataWifiStatus, 0, dataWifiStatus.length);
					System.arraycopy(data, 12, dataReadSucessMsg, 0, dataReadSucessMsg.length);
					int commandType = ByteTranform.byteAryToInt(dataCommandType, 0);
					int connStatus = ByteTranform.byteAryToInt(dataConnStatus, 0);
					int wifiStatus = ByteTranform.byteAryToInt(dataWifiStatus, 0);
					int readSucessMsg = ByteTranform.byteAryToInt(dataReadSucessMsg, 0);
		
					Log.v(TAG,"Jason commandType = " +commandType);
					Log.v(TAG,"Jason connStatus = " +connStatus);
					Log.v(TAG,"Jason wifiStatus = " +wifiStatus);
					Log.v(TAG,"Jason readSucessMsg = " +readSucessMsg);
					
					BitArray bitArray = new BitArray(connStatus);
					for(int j = 0 ; j < bitArray.getSize() ; j++){
							if(bitArray.get(j))
								initUI(j);
					}
		        	
		        	break;
	        	// A 32-byte SSID starting at byte 4 becomes the current router name shown in the
	        	// second list.
	        	case 1797:
	        		byte 	msgconnectToSSID[] = new byte[32]; 	
	    			System.arraycopy(data, 4, msgconnectToSSID, 0, msgconnectToSSID.length);
	    			msgconnRouter = ByteTranform.getString(msgconnectToSSID).trim();
	        		break;
	        	default:               
	                break;
			}
			super.handleMessage(msg);
		}
	};	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // dev_uid selects the camera and the device below; both matches ignore case.
        Bundle bundle = this.getIntent().getExtras();  
        mDevUID = bundle.getString("dev_uid");
        mAcc = bundle.getString("view_acc");
        mPwd = bundle.getString("view_pwd");
        // Both lists start empty and offset starts at 0, so the first search asks for the first
        // page.
        WifiRouter = new ArrayList<String>();
        WifisingalLevel = new ArrayList<String>();
        offset = 0;
        
        Util.addActivity(this);
        
        // Registering makes receiveIOCtrlData start receiving this camera's replies; onDestroy
        // unregisters it.
        for(MyCamera tempCamera : CameraListActivity.CameraList) {
    		if(mDevUID.equalsIgnoreCase(tempCamera.getUID())) {
    			mCamera = tempCamera;
    			mCamera.registerIOTCListener(this);
    			break;
    		}
    	}
        for(DeviceInfo deviceInfo  : CameraListActivity.DeviceList){ 
        	if(mDevUID.equalsIgnoreCase((deviceInfo.UID))){
        		mDevice = deviceInfo; 	
        		break;
        	}
        }
        
		// mDevice must be found in DeviceList for dev_uid; otherwise this line throws. The camera
		// itself may be absent, in which case no request is sent and the timeout ends the dialog.
		if(!mDevice.Online){   		
			showAlert(getText(R.string.dialog_reconnect_msg));						  		
		}else{	
			if(mCamera != null){
				Log.w(TAG, "mCamera......."+mCamera.getName());
				// Three requests go out together and their replies are handled by type in
				// handleMessage; the spinner closes on reply 1281, on a last router list page, or
				// on the timeout.
				mCamera.sendIOCtrl(0, 1796, AVIOCTRLDEFs.SMsgAVIoctrlGetRouterInfo.parseContent(0));
				
				Log.v(TAG,"Jason AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSETINTERFACE_REQ");
				mCamera.sendIOCtrl(0, 1792, AVIOCTRLDEFs.SMsgAVIoctrlGetSetCamInterface.parseContent(0));
				mCamera.sendIOCtrl(0, 1280, AVIOCTRLDEFs.SMsgAVIoctrlGetDeviceInfoPageReq.parseContent());  //for know the concurrent Model
			}
			// The timeout is posted before the spinner is shown, so a camera that never answers
			// still releases the screen after 30 seconds.
			Message msg = new Message();	
			msg.what = HANDLE_DIALOG_DISMISS;	 
			handler.sendMessageDelayed(msg, 30*1000);
			showConnectCamDialog();			
		}
    }

	/**
	 * Uses the parent tab group as the dialog context. The dialog is not cancelable, so only a
	 * reply or the timeout can close it.
	 */
	public void showConnectCamDialog(){ 
		connectCamDialog = new ProgressDialog(getParent());			
		connectCamDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if(isFirstTimeConnecting){
			connectCamDialog.setMessage(this.getString(R.string.roading_camera_information));
		}
		else{
			connectCamDialog.setMessage(this.getString(R.string.search_wifi_network_searching));
		}
		// On dismiss the screen is rebuilt from the data gathered so far, unless the timeout fired
		// first; a timeout still pending is dropped, so it cannot mark a later search as timed out.
		// The field is cleared afterwards so the timeout handler skips an already closed dialog.
		connectCamDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!connectTimeout){
					handler.removeMessages(HANDLE_DIALOG_DISMISS);
					setupViewComponent();
				}else{
					showAlert(getText(R.string.dialog_reconnect_msg));
				}
				
				connectCamDialog = null;
			}
		});
		connectCamDialog.setCancelable(false);
		connectCamDialog.show();
	}

	/**
	 * The OK button closes the camera session if there is one, asks other screens to refresh for
	 * mDevUID, and steps back two screens.
	 */
	public void showAlert(CharSequence message) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mCamera != null) mCamera.disconnect();
			
						Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("dev_uid", mDevUID);
						Util.getActivityByName("CameraListActivity").onRefresh(16, map);
						Util.getActivityByName("SettingListActivity").onRefresh(16, map);

						TabGroupActivity parentActivity = (TabGroupActivity)getParent();

						parentActivity.goBack();
						parentActivity.goBack();
						return;
					}
				}).show();	
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Sets the title shown by MainFrameworkActivity each time this screen comes back into
    	// view.
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("title", this.getString(R.string.change_wifi_router));
    	Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);
    }
    

    /**
     * Rebuilds the whole layout from the current fields, so after a search it shows the router
     * list gathered so far and hides the search row.
     */
    protected void setupViewComponent(){   	
    	setContentView(R.layout.wifisettimg_wifi_list_new); 

        // switch item
        switchItemView = (MyListView)findViewById(R.id.changeWifiRouterlist1_1);
        // The economic power row is hidden but still wired to its adapter and click handler.
        switchItemView.setVisibility(View.GONE);
        final MySwitchAdapter switchAdapter = new MySwitchAdapter(this, getEconomicPowerData());
        switchItemView.setAdapter(switchAdapter);
        switchItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				MySwitchAdapter.ViewSwitchHolder holder = (MySwitchAdapter.ViewSwitchHolder) view.getTag();
				// A tap flips the row's switch, stores its state by position in the adapter's
				// shared map, and sends the matching on or off setting.
				holder.mSwitch.toggle();
				MySwitchAdapter.getIsSelected().put(position, holder.mSwitch.isChecked());
				
				if(holder.mSwitch.isChecked()){
					StatusAlarm_Switch = 0x80000000;	
					mCamera.sendIOCtrl(0, 1792, AVIOCTRLDEFs.SMsgAVIoctrlGetSetCamInterface.parseContent(1, 0)); //On
				}else{
					StatusAlarm_Switch = 0;					
					mCamera.sendIOCtrl(0, 1792, AVIOCTRLDEFs.SMsgAVIoctrlGetSetCamInterface.parseContent(1,1)); //Off
				}
				
				switchAdapter.notifyDataSetChanged();
			}
        });
        MyListView.setListViewHeightBasedOnChildren(switchItemView);
        
        //wifi connect router title
        connRouterView = (MyListView)findViewById(R.id.changeWifiRouterlist1_2);
        connRouterView.setAdapter(getSimpleAdapter2());
        // Disabled so that the current router row is display only.
        connRouterView.setEnabled(false);
        MyListView.setListViewHeightBasedOnChildren(connRouterView);
        
        routerListTitle = (TextView)findViewById(R.id.routerListTitle);
        routerListTitle.setText(getText(R.string.wifi_routerlist_title));

        wifiListView = (MyListView)findViewById(R.id.changeWifiRouterlist1_3);
        wifiListView.setAdapter(getSimpleAdapter3());
        MyListView.setListViewHeightBasedOnChildren(wifiListView);
        
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v(TAG,"onItemClick");
				// The position indexes WifiRouter even when the rows show level text, which works
				// because both lists are filled in the same order.
				selectSSID = WifiRouter.get(position);
				showPasswordDialog(selectSSID);	
			}
        });
        
        //research wifi networks item Button
        researchWifiItemBtn = (MyListView)findViewById(R.id.changeWifiRouterlist1_4);
        // The search row appears only before the first search.
        if(isFirstTimeConnecting){
        	researchWifiItemBtn.setVisibility(View.VISIBLE);
		}
        else{
        	researchWifiItemBtn.setVisibility(View.GONE);
		}

        
        researchWifiItemBtn.setAdapter(getSimpleAdapter4());
        researchWifiItemBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mCamera != null){
					// The request uses the current offset, which is 0 on the first search.
					mCamera.sendIOCtrl(0, 1308, AVIOCTRLDEFs.SMsgAVIoctrlGetRouterListPageReq.parseContent(offset));
					Message msg = new Message();	
					msg.what = HANDLE_DIALOG_DISMISS;	 
					handler.sendMessageDelayed(msg, 30*1000);
					// Cleared before showConnectCamDialog so that the spinner shows the searching
					// text.
					isFirstTimeConnecting = false;
					showConnectCamDialog();
				}
			}
        } );
        MyListView.setListViewHeightBasedOnChildren(researchWifiItemBtn);
    }
    
    /**
     * When no router name is known, a hint in parentheses is shown and also stored in
     * msgconnRouter.
     */
    private SimpleAdapter getSimpleAdapter2() {	 
    	listData1 = new ArrayList<Map<String, String>>();
        Map<String, String> map=new HashMap<String, String>();
        map.put("text", this.getString(R.string.routering_info));
        map.put("content",msgconnRouter);
        if(msgconnRouter.equals("")){
        	msgconnRouter = "(" + this.getString(R.string.search_wifi_networks_immediately) + ")";
            map.put("content",msgconnRouter);
        }
        listData1.add(map);
        SimpleAdapter adapter=new SimpleAdapter(this, listData1,
                R.layout.list_itemtxt, 
                new String[]{"text","content"},
                new int[]{R.id.txt_list_item,R.id.txtlist_item_content});
        return adapter;
    }
  
    /**
     * Shows the name-and-strength rows if the last list had levels, else the plain names; each row
     * fills tv_list_item.
     */
    private SimpleAdapter getSimpleAdapter3() {	 
    	listData = new ArrayList<Map<String, String>>();
        
        if(camShowSingalLevelMsg){	  
        	for(int i = 0; i < WifisingalLevel.size(); i++){	  
                Map<String, String> map=new HashMap<String, String>();
                map.put("Essid", WifisingalLevel.get(i));
                listData.add(map);
            }
        }else{
        	for(int i = 0; i < WifiRouter.size(); i++){	  
                Map<String, String> map=new HashMap<String, String>();
                map.put("Essid", WifiRouter.get(i));
                listData.add(map);
            }
        }
        
        SimpleAdapter adapter=new SimpleAdapter(this, listData,
                R.layout.list_item, 
                new String[]{"Essid"},
                new int[]{R.id.tv_list_item});
        return adapter;
    }
    
    private SimpleAdapter getSimpleAdapter4() {	 
    	listData1 = new ArrayList<Map<String, String>>();
        Map<String, String> map=new HashMap<String, String>();
        map.put("text", this.getString(R.string.search_wifi_networks_immediately));
        listData1.add(map);
        SimpleAdapter adapter=new SimpleAdapter(this, listData1,
                R.layout.list_itemtxt_new_one_txt, 
                new String[]{"text"},
                new int[]{R.id.txtResearchItemBtn});
        return adapter;
    }
    
	/**
	 * Both password fields accept at most 64 characters, and the checkbox switches both between
	 * shown and masked text together.
	 */
	private void showPasswordDialog(String ssid) {
		
		AlertDialog.Builder customDia = new AlertDialog.Builder(getParent());
		View viewDia = LayoutInflater.from(this).inflate(R.layout.wifi_dialog,null);
		customDia.setTitle(ssid);
		customDia.setView(viewDia);
		
		diaInput = (EditText)viewDia.findViewById(R.id.etnpassword);
		diaInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(64)});
		diaInput2 = (EditText)viewDia.findViewById(R.id.etnpassword2);
		diaInput2.setFilters(new InputFilter[] {new InputFilter.LengthFilter(64)});
		checkDiaPW = (CheckBox)viewDia.findViewById(R.id.check_show_password);
		checkDiaPW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(checkDiaPW.isChecked()){
						diaInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						diaInput2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					}					
					else{
						diaInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
						diaInput2.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}				
			}
		});
		
		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {       		
				sendPWD = diaInput.getText().toString();
				sendPWD2 = diaInput2.getText().toString();
				// An empty password or two entries that differ only show a toast and send
				// nothing; the dialog closes either way.
				if(sendPWD.equals("")){
					Toast.makeText(getParent(), getText(R.string.dialog_Password_CanNotEmpty) , Toast.LENGTH_SHORT).show();
				}else{
					if(sendPWD.equals(sendPWD2)){  
						if(mCamera != null){
							// camNeedToReboot picks which reboot flag goes out with the SSID and
							// password.
							if(camNeedToReboot)
								mCamera.sendIOCtrl(0, 1314, AVIOCTRLDEFs.SMsgAVIoctrlSetCamConnectToReq.parseContent(selectSSID, sendPWD, camReboot_Yes));
							else
								mCamera.sendIOCtrl(0, 1314, AVIOCTRLDEFs.SMsgAVIoctrlSetCamConnectToReq.parseContent(selectSSID, sendPWD, camReboot_NO));
						}
					}else{
						Toast.makeText(getParent(), getText(R.string.dialog_wrongpwd) , Toast.LENGTH_SHORT).show();
					}
				}				
			}
		});	
	  	
		customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});	      	
		customDia.create().show();       	
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// This unregisters the listener added in onCreate so replies stop arriving after destroy.
    	if(mCamera != null)
    		mCamera.unregisterIOTCListener(this);
    }

	/**
	 * The frame, session and channel callbacks are left empty; this screen reacts only to IO
	 * control replies.
	 */
	@Override
	public void receiveFrameNull() {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp, int intAudioIndex) {
	}

	@Override
	public void receiveFrameInfo(Camera camerna, int avChannel, long bitRate, int frameRate, int onlineNm, int liveViewCnt,
			int frameCount, int incompleteFrameCount){ 
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType,byte[] data) {
		// Replies from other cameras are ignored. Each reply is copied into a Bundle and posted,
		// so handleMessage runs it on the handler's thread in arrival order.
		if(mCamera == camera)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onRefresh(int page, HashMap<String, Object> map) {
		// Page 1 sends the same setting as switching economic power on.
		switch(page) {
		case 1:
			if(mCamera != null)
				mCamera.sendIOCtrl(0, 1792, AVIOCTRLDEFs.SMsgAVIoctrlGetSetCamInterface.parseContent(1, 0));
			
			break;
		}
	}
	
	/**
	 * The second character of the model name decides: '3' or '4' means no reboot, any other
	 * character or the text null means a reboot. For example, a name whose second character is 3
	 * sets camNeedToReboot to false.
	 */
	public void insertConcurrentModelName(String camModelName){	
		if(!camModelName.equals("null")){
			char[] modelNameArr = camModelName.toCharArray();
			
			if(modelNameArr[1] == '3' || modelNameArr[1] == '4')  //System No Reboot 
				camNeedToReboot = false;
			else
				camNeedToReboot = true;
		}else{
			camNeedToReboot = true;     //	Normal Model
		}
	}

	/**
	 * Builds the single switch row; its content is the text true only when StatusAlarm_Switch
	 * holds 0x80000000.
	 */
	private ArrayList<Map<String,String>> getEconomicPowerData(){
		ArrayList<Map<String,String>> mylist = new ArrayList<Map<String,String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", this.getString(R.string.wifi_econPower_switch));
		map.put("content","false");
		if (StatusAlarm_Switch == 0x80000000 ){
			map.put("content","true");		
		}
		mylist.add(map);	
		
		return mylist;
	}

	/**
	 * Adding 24 and then matching 24 + 7 means only value 7 has an effect, marking the switch as
	 * on; other values change nothing.
	 */
	public void initUI(int value){

		switch(value + 24) {
			case (24 + 7) :  // Status_Alarm_EconomicPower = 0x80000000,

				StatusAlarm_Switch = 0x80000000;
				break;
		}
    }

}
