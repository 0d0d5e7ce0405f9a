/*
 * Walks a phone through giving router credentials to a camera and then finding that camera on the
 * router's network. onCreate turns Wi-Fi on and starts a scan. A background thread reads the
 * camera's UID, view password and connection mode over HTTP from the camera's access-point
 * address, while the broadcast receiver turns scan results into the rows SDAdapter draws. Picking
 * a network sends its SSID and password to the camera from a worker thread; on the camera's
 * success reply the phone joins that router itself. mHandler then opens a progress dialog while a
 * timer searches the LAN for the UID: a match opens the add-device screen, and a timeout shows an
 * alert. When compareSSID reports "concurrentMode", a second loop polls camera snapshots into an
 * image view.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraConnectListActivity extends Activity implements Task
{
	private static final String TAG = "CameraConnectListActivity"; 
	/**
	 * Substring that marks the camera's own access point. Matching scan results are kept out of
	 * the list, and compareSSID checks the current SSID against it.
	 */
	private static final String CamRouter="wifi-cam-p2p";
	private WifiManager mWifiManager;
	private IntentFilter mIntentFilter;
	/**
	 * Filtered scan results. Row positions in the list view equal indexes here, because
	 * getNewDevice builds mWifiDevicesData from this list in order.
	 */
	private List<ScanResult> mWifiList;
	public  List<HashMap<String, Object>> mWifiDevicesData;
	public SDAdapter lvAdapter;
	/**
	 * The network the user last tapped. The send, connect and password methods all read its SSID
	 * and capabilities, so it must be set before any of them runs.
	 */
	private ScanResult scanRet;
	private TextView mTextView;
	private TextView mTxtCamRouter;
	private TextView txtStep;
	private ProgressDialog dialog;
	private ProgressDialog CamModeDialog;
	/**
	 * One configuration reused by every connectWIFI call, which clears its bit sets before filling
	 * them again.
	 */
	private WifiConfiguration wc;
	private MyListView mWifiListView;  
	private EditText diaInput;
	private EditText diaInput2;
	private ImageView imgSnapShot;
	private CheckBox checkDiaPW=null;
	private ProgressDialog connectDialog;
	/**
	 * Created in showConnectCamDialog, then cancelled and set to null by the connect dialog's
	 * dismiss listener.
	 */
	private Timer mConnectCamTimer;
	
	boolean bisConnected=true;
	/**
	 * While true, each scanWifi shows a progress dialog and each scan result dismisses it, raising
	 * an alert when no usable network is left.
	 */
	boolean bisFirstTime=true;
	/**
	 * Cleared once the camera accepts the credentials, so a Wi-Fi disconnect after that point no
	 * longer raises the reconnect alert.
	 */
	boolean bCanShowDisconnectedFlag=true;
	/**
	 * Set by the cancel listener so the dismiss listener can tell a user cancel apart from a found
	 * camera or a timeout.
	 */
	boolean bCancelTouch=false;
	
	private String sendSSID="";
	private String sendPWD="";
	/**
	 * Filled by getCameraInfo. It is the UID the LAN search matches, and it is passed on with
	 * strCAMPWD to the add-device screen.
	 */
	private String strUID="";
	private String strCAMPWD="";
	/**
	 * Once true, ConnectTimerTask stops searching. It is set on a match, on a timeout and on any
	 * dismissal of the connect dialog.
	 */
	boolean bisConnectedTimeRun=false;
	/**
	 * Marks a timeout; while it is set, dismissing the connect dialog does not open the add-device
	 * screen.
	 */
	boolean bisStepWrong=false;
	/**
	 * Raised by 5 on each timer tick. The limit is 60, and the progress bar shows it doubled.
	 */
	int connectTime=0;
	private ConcurrentMode curMode = new ConcurrentMode();
	/**
	 * Holds "noinfo" until getCamerainfoRun has read the mode, so the assigned-camera dialog
	 * cannot appear before that read ends.
	 */
	private String strconnMode = "noinfo";
	private String chooseMode;
	/**
	 * Loop flag for backgraundRun. It is cleared on destroy, by onRefresh page 1, after ten
	 * snapshot failures in a row and by the disconnected alert.
	 */
	private boolean bShowSnapShot = true;
	/**
	 * Consecutive snapshot failures; any reply that reaches MESSAGE_READ_IMAGE resets it to zero.
	 */
	private int disConnectIndex = 0;
	/**
	 * Written by the snapshot thread and shown by mHandler2 on the main thread.
	 */
	Bitmap bmp;
	/**
	 * Lets showMsgDialog show its alert at most once for each activity instance.
	 */
	private boolean bIsIOException = false;
	
	//region Event	
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.v("Robin", "onItemClick");
			// The clicked position indexes mWifiList directly, because the rows were built from
			// that list in the same order.
			scanRet = mWifiList.get(position);
			NetWorkSelect(scanRet.SSID); 
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Scan results are copied into a new list each time, leaving out every SSID that
			// contains CamRouter.
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				List<ScanResult> scanResultList = mWifiManager.getScanResults();
				mWifiList = new ArrayList<ScanResult>();
				for (int i=0; i < scanResultList.size() ; i++){
					ScanResult scanRet = scanResultList.get(i);
					if(!scanRet.SSID.contains(CamRouter))
						mWifiList.add(scanRet);
				}
				Log.d(TAG, "scan over :"+mWifiList.size());
				if(bisFirstTime)
				{
					dialog.dismiss();
					if(mWifiList.size() < 1)
					{
						showAlert(getText(R.string.dialog_WifiRouter_Can_Used), getText(R.string.dialog_ReSearch_WifiRouter));
					}
				}			
				// Refills the list the adapter holds in place and then notifies it, so the rows
				// follow the latest scan.
				getNewDevice(mWifiList);
				lvAdapter.notifyDataSetChanged();
			    MyListView.setListViewHeightBasedOnChildren(mWifiListView);
			    // When the background read has reported COMPLETED or DISCONNECTED, the camera is
			    // taken as already assigned and the back dialog opens. The isShowing check keeps
			    // later scans from stacking more copies.
			    if((strconnMode.equals("COMPLETED")||strconnMode.equals("DISCONNECTED")) && (CamModeDialog == null || !CamModeDialog.isShowing())){
					showbackDailog();
		       }
			}
			else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) { 
				// Supplicant and network broadcasts feed the same status text. The supplicant
				// state is first mapped to a DetailedState.
				DetailedState state = WifiInfo.getDetailedStateOf((SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));  
				changeState(state);  
				Log.d(TAG,"--->>>>SUPPLICANT_STATE_CHANGED_ACTION<<<<<<---"); 
			}  
	    	else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
	    	{  
	    		
	    		DetailedState state = ((NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();
	    		changeState(state);  		
	    	}		
		}		
	};

	/**
	 * The first three codes go to mHandler and the last two to mHandler2, so MESSAGE_EXCEPTION
	 * sharing 0 with MESSAGE_SHOW_ALERT causes no clash.
	 */
	protected static final int MESSAGE_SHOW_ALERT = 0;
	protected static final int MESSAGE_SHOW_WRONGPWDALERT = 1;
	protected static final int MESSAGE_SHOW_CONNECT = 2;
	protected static final int MESSAGE_EXCEPTION = 0;
	protected static final int MESSAGE_READ_IMAGE = 1;
	
	/**
	 * Runs the credential upload off the main thread, since it makes blocking HTTP calls.
	 */
	Runnable sendSSSIandPWD= new Runnable()
	{
		@Override
		public void run()
		{
			sendMsgSsidandPwd();				
		}		
	};
	
	/**
	 * Background read of the concurrent mode and the camera info. strconnMode and strUID keep
	 * their defaults until it ends; a later scan result is what acts on the mode.
	 */
	Runnable getCamerainfoRun=new Runnable(){
		@Override
		public void run(){
			curMode.concurrentModeSatus();
			strconnMode = curMode.getConnMode();
			getCameraInfo();
			Log.d(TAG,"=====getCamerainfoRun======");
			Log.d(TAG,"strUID = "+strUID);
			Log.d(TAG,"strconnMode = "+strconnMode);
			
		}
	};
		
	/**
	 * Carries outcomes from worker threads back to the main thread, where the dialogs are shown.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MESSAGE_SHOW_ALERT:
					showWrongAlert(getText(R.string.dialog_dontconnect_cam), getText(R.string.ok));
					break;		
				case MESSAGE_SHOW_WRONGPWDALERT:
					showWrongAlert(getText(R.string.dialog_ReSelect), getText(R.string.ok));
					break;
				case MESSAGE_SHOW_CONNECT:
					showConnectCamDialog();
					break;
			}
		}
	};
		
	// Handler for Show SnapShot
		Runnable backgraundRun=new Runnable(){
			@Override
			public void run()
			{
				while(bShowSnapShot){
				getSnapshot();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}   
				}
			}
		};
		
		private final Handler mHandler2 = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case MESSAGE_EXCEPTION:
						// Ten failures in a row end the loop. Failures one to nine keep polling,
						// and the tenth sets bShowSnapShot false.
						disConnectIndex++;
						if(disConnectIndex >=10)
						{
							bShowSnapShot = false;
						}
					break;
					case MESSAGE_READ_IMAGE:
						disConnectIndex = 0;
						imgSnapShot.setImageBitmap(bmp);
					break;					
				}
				
			}
		};
	
	private Handler progressBarbHandler = new Handler();  
	   
	/**
	 * Checks connectTime once a second on its own thread while the dialog is up, and posts each
	 * progress update to the main thread.
	 */
	Runnable progressBar =  new Runnable() {  
	     
		@Override  
	    public void run() {  
	            while (connectTime<=60 && connectDialog.isShowing()) {   
	               
	                try {  
	                 Thread.sleep(1000);  
	                } catch (InterruptedException e) {  
	                 e.printStackTrace();  
	                }  	                
	                // Now we use the Handler to post back to the main thread  
	                progressBarbHandler.post(new Runnable() {  
	                 public void run() {   
	                	// set the current progress to the progress bar  
	                	 connectDialog.setProgress(connectTime*2);   
	                }   
	               });   
	               
	            } 
	            // Acts only when the loop ended because the count passed 60, not because the
	            // dialog was dismissed. It flags the step as wrong, queues the cannot-connect
	            // alert and dismisses the dialog. The dismiss listener then skips the add-device
	            // screen.
	            if(connectTime>60){
	      		  bisConnectedTimeRun = true;
	      		  bisStepWrong = true;
	      		  if(bisStepWrong)
		  			{
		  				Message msgFile;
		  				msgFile = mHandler.obtainMessage(MESSAGE_SHOW_ALERT);
		  				mHandler.sendMessage(msgFile);
		  			}
	      		  connectDialog.dismiss();
	      	   }
	    }  
	};  

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate()");
		/*
		 * set devices layout file
		 * */
		setupViewComponent();
		
		/*
		 * set list view item
		 * */
		mWifiDevicesData = new ArrayList<HashMap<String, Object>>(); 
		// The adapter keeps this same list object, so getNewDevice's refills show up after
		// notifyDataSetChanged.
		lvAdapter = new SDAdapter(this,mWifiDevicesData);
	    
	    // The list view and adapter must exist before the receiver is registered, because scan
	    // results update them.
	    mWifiListView.setAdapter(lvAdapter);
		mWifiListView.setOnItemClickListener(mDeviceClickListener);
		
		// Setup WiFi
		mWifiManager = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
		
		wc = new WifiConfiguration();
		
		// Register Broadcast Receiver
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		    mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);  
			mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);  
			mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION); 
			// Registered here and unregistered in onDestroy.
			registerReceiver(mReceiver, mIntentFilter);
		
		OpenWifi();
		scanWifi();
		// getCameraInfo needs the camera's HTTP address to answer. On any failure it only logs,
		// and strUID stays empty.
		new Thread(getCamerainfoRun).start();
		
		String wificonInfo = mWifiManager.getConnectionInfo().getSSID();
		// Only a "concurrentMode" result starts the snapshot loop and shows the image; any other
		// result hides it.
		chooseMode = curMode.compareSSID(wificonInfo,CamRouter);
		Log.d("Robin","chooseMode: "+chooseMode);
		if(chooseMode.equals("concurrentMode")){
    		bShowSnapShot = true;
    		imgSnapShot.setVisibility(View.VISIBLE);
    		new Thread(backgraundRun).start();
		}
    	else{
    		bShowSnapShot = false;
    		imgSnapShot.setVisibility(View.GONE);
    	}

	}
	
	
	public void setupViewComponent()
	{
		setContentView(R.layout.wifisettimg_wifi_list);
		txtStep = (TextView) findViewById(R.id.txtStep);
		mTxtCamRouter =(TextView) findViewById(R.id.txtStepConnectRouter);
		txtStep.setText(getText(R.string.step_4));
		mTxtCamRouter.setText(getText(R.string.step_connectrouter));
		mTextView = (TextView) findViewById(R.id.stateTextView2);
		mWifiListView=(MyListView) findViewById(R.id.WifilistView2);
		mWifiListView.setVisibility(View.VISIBLE);
		imgSnapShot = (ImageView) findViewById(R.id.imgSnapshot4);
		imgSnapShot.setVisibility(View.GONE);
	}
	
	public void showConnectCamDialog()
	{
		mWifiListView.setVisibility(View.GONE);
		// getParent must be a TabGroupActivity. The dialogs in this class are built on the parent
		// rather than on this activity.
		final TabGroupActivity parentActivity=(TabGroupActivity)getParent();
		 
		 connectDialog =new ProgressDialog(getParent());
		 connectDialog.setProgress( 0);	 
		 connectDialog.setMax(100);   
		 connectDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		 connectDialog.setTitle(getText(R.string.dialog_camera_restart));
		 connectDialog.setCanceledOnTouchOutside(true);
		 
		 connectDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					bCancelTouch = true;
				}
			});
		 // A user cancel only stops the timer. A dismissal without a timeout, which is what
		 // searchLan's match causes, stops the timer, opens AddNormalDeviceActivity with the UID
		 // and view password, and refreshes MainFrameworkActivity's Wi-Fi page. A timeout
		 // dismissal does neither.
		 connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{	
					
					if(bCancelTouch){
						
						bisConnectedTimeRun = true;
						mConnectCamTimer.cancel();
						mConnectCamTimer = null;
					}
					else if(!bisStepWrong){
						bisConnectedTimeRun = true;
						mConnectCamTimer.cancel();
						mConnectCamTimer = null;
						Intent intent = new Intent();
						intent.setClass(CameraConnectListActivity.this, AddNormalDeviceActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("strUID", strUID); //key value                
						bundle.putString("strCAMPWD", strCAMPWD);               
						intent.putExtras(bundle);
						parentActivity.startChildActivity("AddNormalDeviceActivity_1-7", intent);
						Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.WIFI_SETTING, null);					
					}
				}
			});
		 connectDialog.setCanceledOnTouchOutside(true);	
		 connectDialog.show();
		 // Starts the progress watcher after show(), since its loop runs only while the dialog is
		 // showing.
		 new Thread(progressBar).start();
		 // The search starts once the dialog shows: a camera found at the first tick dismisses it.
		 mConnectCamTimer = new Timer();
		 // First run after 1 ms, then every 10 s.
		 mConnectCamTimer.schedule(new ConnectTimerTask(), 1, 10000);
	}

	/**
	 * Each tick searches the LAN until a match or the time limit sets bisConnectedTimeRun.
	 */
	private class ConnectTimerTask extends TimerTask {  
        
        public void run() {  
       	 
       		if(!bisConnectedTimeRun)
       		{
       			// searchLan returns true on a UID match and dismisses the dialog itself; true also
       			// stops later searches.
       			bisConnectedTimeRun = searchLan(strUID);			 				
       			Log.d(TAG,"=== ConnectTimeTask:"+connectTime);
       			// connectTime goes 0, 5, …, 60 over 13 ticks, about two minutes. The tick that
       			// sees 60 still searches, marks the step wrong and leaves 65, which the progress
       			// watcher then treats as the timeout.
       			if(connectTime>=60){
       				bisConnectedTimeRun = true;				
       				bisStepWrong=true;
       			}
       			connectTime+=5;
       		}
        }  
    };

	/**
	 * Results arrive later through SCAN_RESULTS_AVAILABLE_ACTION in mReceiver.
	 */
	private void scanWifi()
	{
		// Scan wifi access point
		mWifiManager.startScan();
		
		if(bisFirstTime)
		{
			dialog = android.app.ProgressDialog.show(
				getParent(), "", getText(R.string.dialog_connectwifi_router));
		}
	}
	
	@Override
	protected void onPause()
	{
		Log.d(TAG, "onPause()");
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		Log.d(TAG, "onResume()");
		// Notifies MainFrameworkActivity with this page code on every resume.
		Util.getActivityByName("MainFrameworkActivity").onRefresh(61, null);
		super.onResume();
	}
		
	public void OpenWifi()
	{
		if (!mWifiManager.isWifiEnabled())
		{
			mWifiManager.setWifiEnabled(true);
		}
	}
	
	public void CloseWifi()
	{
		if (mWifiManager.isWifiEnabled())
		{
			mWifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * Decides from scanRet's capabilities, not from the SSID argument. A network with no WPA or
	 * WEP flag is sent at once with an empty password; any other network asks for one first.
	 */
	public void NetWorkSelect(String SSID) 
	{

		if(!scanRet.capabilities.contains("WPA")&&!scanRet.capabilities.contains("WPA2")&&!scanRet.capabilities.contains("WEP"))
		{
			sendSSID = scanRet.SSID;
			sendPWD = "";
			new Thread(sendSSSIandPWD).start();
		}
		else
			showPasswordDialog(scanRet.SSID);  
	}
	
	/**
	 * Rebuilds the rows in place. Keys: ssid, bssid, an empty status, the raw capabilities for the
	 * lock icon and the level as text for the signal icon.
	 */
	public void getNewDevice(List<ScanResult> wifiList) 
	{  
		mWifiDevicesData.clear();
		for(int i=0; i < wifiList.size(); i++) 
		{ 
			HashMap<String, Object> map = new HashMap<String, Object>();		    
			map.put("ivssid", wifiList.get(i).SSID.toString());  
			map.put("ivbssid", wifiList.get(i).BSSID.toString());
			map.put("ivstatus", "");  
			map.put("ivlock", wifiList.get(i).capabilities.toString());
			map.put("ivsignal", String.valueOf(wifiList.get(i).level));  
			mWifiDevicesData.add(map);  
		}         
		      
	}  

	/**
	 * One text block for each network, for example "Home\n<bssid>\t\t-60dB \n<capabilities>".
	 */
	public String[] getNewDeviceString(List<ScanResult> wifiList) 
	{  
			      
		ArrayList<String> listStr = new ArrayList<String>();
		for(int i=0; i < wifiList.size(); i++) 
		{ 
			listStr.add(wifiList.get(i).SSID.toString()+"\n"+
					wifiList.get(i).BSSID.toString()+"\t\t"+String.valueOf(wifiList.get(i).level)+"dB \n"+
					wifiList.get(i).capabilities.toString());
		}
		return listStr.toArray(new String[0]);		
	}  
	
	/**
	 * Returns the first exact SSID match, or -1 when there is none or the list is empty.
	 */
	public int getIndex(List<ScanResult> wifiList,String SSID) 
	{  
			      
		int index = -1;
		for(int i=0; i < wifiList.size(); i++) 
		{ 
			if (wifiList.get(i).SSID.toString().equals(SSID))
			{
				index = i;
				break;
			}
		}
		return index;
		
	}  
		
	/**
	 * Both buttons only close the dialog.
	 */
	public void showConnectRouterAlert(CharSequence message, CharSequence btnSureTitle, CharSequence btnCancelTitle)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(btnSureTitle, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		dlgBuilder.setNegativeButton(btnCancelTitle, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		}).show();
	}
	
	/**
	 * Pressing OK starts a new scan. This alert is used for an empty scan, a password mismatch and
	 * the reconnect message.
	 */
	public void showAlert(CharSequence message, CharSequence btnTitle)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(btnTitle, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				scanWifi();
			}
		}).show();
	}
	
	/**
	 * The first call shows the reconnect alert; every later call does nothing because the flag
	 * stays set.
	 */
	public void showMsgDialog(){
		
		if(!bIsIOException)
			showAlert(getText(R.string.step_3_reconnect_msg),getText(R.string.step_3_reconnect_cam));
		
		bIsIOException = true;
	}
	
	/**
	 * OK stops the snapshot loop and goes back three levels in the tab group.
	 */
	public void showDisconnectedAlert(CharSequence message, CharSequence btnTitle)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(btnTitle, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				bShowSnapShot = false;
				TabGroupActivity parentActivity=(TabGroupActivity)getParent();
				parentActivity.goBack();
				parentActivity.goBack();
				parentActivity.goBack();
			}
		}).show();
	}
	
	/**
	 * DISCONNECTING leaves the text as it is. DISCONNECTED can raise the reconnect alert until the
	 * camera has accepted the credentials.
	 */
	private void changeState(DetailedState aState) {  
        if(aState==DetailedState.SCANNING) {  
            mTextView.setText("Scanning...");  
        } else if(aState==DetailedState.CONNECTING) {  
            mTextView.setText(getString(R.string.tips_wifi_connecting));     
        } else if(aState==DetailedState.OBTAINING_IPADDR) {  
            mTextView.setText(getString(R.string.tips_wifi_retrieving));     
        } else if(aState==DetailedState.CONNECTED) {  
           mTextView.setText(mWifiManager.getConnectionInfo().getSSID()+" "+getString(R.string.connstus_connected));  
        } else if(aState==DetailedState.DISCONNECTING) {  
								
        } else if(aState==DetailedState.DISCONNECTED) {  
            mTextView.setText(getString(R.string.tips_wifi_disconnect)); 									
			if(bCanShowDisconnectedFlag){		
				showMsgDialog();
			}
					 
        } else if(aState==DetailedState.SUSPENDED) {  
            mTextView.setText("Unknown...");    
        } else if(aState==DetailedState.FAILED) {  
            mTextView.setText(getString(R.string.tips_wifi_connect_failed));          
        }  
    } 
	
	/**
	 * Two password fields, each capped at 64 characters. The checkbox switches both between plain
	 * and masked text.
	 */
	private void showPasswordDialog(final String ssid) 
	{
		AlertDialog.Builder customDia = new AlertDialog.Builder(getParent());
		View viewDia = LayoutInflater.from(this).inflate(R.layout.wifi_dialog, null);
		customDia.setTitle(ssid);
		customDia.setView(viewDia);
		
		diaInput = (EditText) viewDia.findViewById(R.id.etnpassword);	
		diaInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)}); 
		diaInput2 = (EditText) viewDia.findViewById(R.id.etnpassword2);		
	    diaInput2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
		
		checkDiaPW=(CheckBox)viewDia.findViewById(R.id.check_show_password);
		checkDiaPW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(checkDiaPW.isChecked())
				{
					diaInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					diaInput2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					diaInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
					diaInput2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				sendSSID = ssid;
				sendPWD = diaInput.getText().toString();
				String tempPWD = diaInput2.getText().toString();
				// An empty password shows a toast and sends nothing. A mismatch between the two
				// fields shows an alert whose OK starts a rescan.
				if(sendPWD.equals(""))
				{					 
					Toast.makeText(getParent(), getText(R.string.dialog_Password_CanNotEmpty),Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(sendPWD.equals(tempPWD))
					{
						new Thread(sendSSSIandPWD).start();
					}
					else
					{
						showAlert(getString(R.string.dialog_wrongpwd), getString(R.string.ok));
					}
				}
			}
		});
	    customDia.setNegativeButton(getText(R.string.cancel),new DialogInterface.OnClickListener()
		{	
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		}); 
	    customDia.create().show();
	}
	
	public void getCameraInfo()
	{
			// A single read of at most 100 bytes; a longer reply is cut off there. trim() removes
			// the zero padding.
			byte[] buf = new byte[100];
			String cmdGetLedStatus=ConcurrentMode.CAM_AP_URL + "/?action=tutk_getcaminfo";
			InputStream is = null;
			
			try
			{
					HttpURLConnection ucon = (HttpURLConnection) new URL(cmdGetLedStatus).openConnection();
					ucon.setConnectTimeout(5000);
					ucon.setRequestMethod("POST");
					ucon.setReadTimeout(800);
					ucon.setDoOutput(true);
					is = ucon.getInputStream();
					if(is != null)
					{
						is.read(buf);
						is.close();
					}
					ucon.disconnect();
		            
					String strName = new String(buf).trim();
		            
		            String strSub;
		            // For a reply like "TUNKUID=ABC123&ViewPWD=pw1&", strUID becomes "ABC123" and
		            // strCAMPWD becomes "pw1". The 8 skips the key, and the UID ends at the first
		            // "&" in the whole reply.
		            int beginIndex = strName.indexOf("TUNKUID=");
		            int endIndex = strName.indexOf("&");
		            strSub=strName.substring(beginIndex+8, endIndex).trim();
		            strUID = strSub;
		            Log.d(TAG, "Camera give me UID     strSub 1 = "+strSub);
		            
		            // If no "&" follows a key, substring throws and the final catch logs it;
		            // strUID may already be set when only the ViewPWD part fails.
		            beginIndex = strName.indexOf("ViewPWD=");
		            endIndex= strName.indexOf("&",beginIndex);
		            strSub=strName.substring(beginIndex+8,endIndex).trim(); 
		            strCAMPWD=strSub;
		              
			}
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				Log.d(TAG, e.toString());			            	
			}  
			catch (Exception e)
			{
				 
				Log.d(TAG, e.toString());			            	
			}
	}
	
	
	/**
	 * Older command format, used only as a fallback: the URI-encoded SSID and password, plus the
	 * trimmed capabilities as auth unless they exceed 255 characters. On success it takes the same
	 * join path as sendMsgSsidandPwd.
	 */
	public void sendPreMsgSsidandPwd()
	{
		Log.d(TAG, "(Pre Version)");
		Log.d(TAG, "sendPreMsgSsidandPwd SSID ="+sendSSID+" ");
		String str = scanRet.capabilities.trim();
		String strUrl;
		if(str.length() > 255)
		{
			strUrl = String.format(ConcurrentMode.CAM_AP_URL + "/?action=tutk_setcamlinkto&SSID=%s&appass=%s&",Uri.encode(sendSSID),Uri.encode(sendPWD));	
		}
		else
		{
			strUrl = String.format(ConcurrentMode.CAM_AP_URL + "/?action=tutk_setcamlinkto&SSID=%s&appass=%s&auth=%s&",Uri.encode(sendSSID),Uri.encode(sendPWD),str);
		}

		Log.d(TAG,  "auth ="+str);
		InputStream is = null;
		try
		{			
			HttpURLConnection con = (HttpURLConnection ) new URL(strUrl).openConnection();
			con.setConnectTimeout(5000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			is = con.getInputStream();

			byte[] buf = new byte[100];
			is.read(buf);    
			String strSetup = new String(buf).trim();
			Log.d(TAG, strSetup);
		
			is.close();
			con.disconnect();
	
	
	
			if (strSetup.equals("SetUpPageCommandOk"))
			{                            		
				Log.d(TAG,  "kim Ok");
				bCanShowDisconnectedFlag = false;
				if(SSIDIsExsits(sendSSID))
				{
					Log.d(TAG, "kim step1  Router ssid exsit = "+sendSSID);
					directConnectWIFI();
					
				}
				else
				{
					Log.d(TAG, "kim Step2  Router ssid not exsit = "+sendSSID);
					connectWIFI(sendPWD);
				}
				
			}
			else
			{
				Log.d(TAG,  "kim not Ok");
			}	
		} 
		catch (MalformedURLException e) 
		{
			Log.d(TAG, "=== MalformedURLException");
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			Log.d(TAG, "=== IOException");
			Log.d(TAG, e.toString());
		}
	}
	
	public void sendMsgSsidandPwd()
	{		
		Log.d(TAG, "SSID ="+sendSSID+" ");
		String str = scanRet.capabilities.trim();
		String str1SSID = "";
		String str1PWD = "";
		String str1Auth = "";
		// A fixed zone field, sent only together with auth.
		String str1TimeZone = "002=%32%38";
		
		// Each field is "length=percent-hex". For example, SSID "ab" becomes "02=%61%62"; lengths
		// of 10 or more are written with all their digits.
		if(sendSSID.length()>= 10)
			str1SSID += String.valueOf(sendSSID.length());
		else
			str1SSID += "0"+String.valueOf(sendSSID.length());

		str1SSID += "=";
		str1SSID += getAsciiStr(sendSSID);
		
		
		if(sendPWD.length()>= 10)
			str1PWD += String.valueOf(sendPWD.length());
		else
			str1PWD += "0"+String.valueOf(sendPWD.length());

		str1PWD += "=";
		str1PWD += getAsciiStr(sendPWD);
		
		// The auth length is padded to three digits; for example, 27 characters become "027=".
		if(str.length()>= 100)
			str1Auth+=String.valueOf(str.length());
		else if(str.length()>= 10)
			str1Auth+= "0"+String.valueOf(str.length());
		else
			str1Auth+= "00"+String.valueOf(str.length());

		str1Auth += "=";
		str1Auth += getAsciiStr(str);
		
		String strUrl;
		// Capabilities longer than 255 characters drop both the auth and zone fields.
		if(str.length() > 255)
		{
			strUrl = String.format(ConcurrentMode.CAM_AP_URL + "/?action=tutk_camlinkto&SSID%s&appass%s&",str1SSID,str1PWD);	
		}
		else
		{
			strUrl = String.format(ConcurrentMode.CAM_AP_URL + "/?action=tutk_camlinkto&SSID%s&appass%s&auth%s&zone%s&",str1SSID,str1PWD,str1Auth,str1TimeZone);
		}

		Log.d(TAG,  "auth ="+str);
		InputStream is = null;
		try
		{			
			HttpURLConnection con = (HttpURLConnection ) new URL(strUrl).openConnection();
			con.setConnectTimeout(5000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			is = con.getInputStream();

			byte[] buf = new byte[100];
			is.read(buf);    
			String strSetup = new String(buf).trim();
			Log.d(TAG, strSetup);
		
			is.close();
			con.disconnect();
	
	
	
			// The camera accepted the credentials. The phone joins a saved network of the same
			// SSID, or adds one with the typed password.
			if (strSetup.equals("SetUpPageCommandOk"))
			{                            		
				Log.d(TAG,  "kim Ok");
				bCanShowDisconnectedFlag = false;
				if(SSIDIsExsits(sendSSID))
				{
					Log.d(TAG, "kimtest1 "+sendSSID);
					directConnectWIFI();
					
				}
				else
				{
					Log.d(TAG, "kimtest2 "+sendSSID);
					connectWIFI(sendPWD);
				}
				
			}
			else
			{
				Log.d(TAG,  "kim not Ok");
			}	
		} 
		catch (MalformedURLException e) 
		{
			Log.d(TAG, "=== MalformedURLException");
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			Log.d(TAG, "=== IOException");
			Log.d(TAG, e.toString());
			// HttpURLConnection raises FileNotFoundException on an HTTP error status such as 404;
			// that case retries with the older command format.
			if (e.toString().contains("java.io.FileNotFoundException")){
				sendPreMsgSsidandPwd();
			}
		}
	}
	
	/**
	 * Writes every UTF-8 byte as %xx in lowercase hex; & 0xff turns negative bytes into 80–ff. For
	 * example, "é" becomes "%c3%a9", and an empty string gives "".
	 */
	private String getAsciiStr(String vData)
	{
		byte[] vBytes = vData.getBytes(Charset.forName("UTF-8"));
		String str = "";
		for(int j = 0; j < vBytes.length; j++ )
		{
			str += "%";
			str +=  String.format("%02x", vBytes[j] & 0xff);
		}
		return str ;
		
	}
	
	/**
	 * Saved configurations store the SSID in quotes, so the match uses the quoted form.
	 */
	private boolean SSIDIsExsits(String ssid)
	{	    	
		WifiManager Wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);	    	
		List<WifiConfiguration> item = Wifi.getConfiguredNetworks(); 

		int i = item.size();
		for (int j=0; j<i; j++) 
		{
			WifiConfiguration config = item.get(j); 
			if(config.SSID != null && config.SSID.equals("\"" + ssid + "\""))
			{
				return true;
			}
		}
		return false ;
	}
	
	/**
	 * Same quoted match as SSIDIsExsits, but returns the configuration, or null when none matches.
	 */
	private WifiConfiguration IsExsits(String ssid)
	{	    	
		List<WifiConfiguration> item = mWifiManager.getConfiguredNetworks(); 

		int i = item.size();
		for (int j=0; j<i; j++) 
		{
			WifiConfiguration config = item.get(j); 
			if(config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) 
			{
				return config;
			}
		}
		return null ;
	}
	

	/**
	 * Works only when a saved configuration for scanRet's SSID exists; otherwise it posts nothing.
	 * It calls connect through reflection, then enableNetwork with disableOthers true. A false
	 * result posts the wrong-password alert, which backs out; true posts the connect dialog.
	 */
	public void directConnectWIFI()
	{
		Log.d(TAG, "=========================");
		Log.d(TAG, "directConnectWIFI()");
		WifiConfiguration tempConfig=IsExsits(scanRet.SSID);
		Log.d(TAG, "scanRet.SSID =  "+scanRet.SSID);
		if (tempConfig!= null)
		{	
			connectWifiByReflectMethod(tempConfig.networkId);	
			boolean b = mWifiManager.enableNetwork(tempConfig.networkId, true);  
				
			Log.d(TAG, "(1) enableNetwork returned =  "+b);	
				
			if(!b)
			{
				Log.d(TAG, "enableNetwork false");
				Message msgFile = mHandler.obtainMessage(MESSAGE_SHOW_WRONGPWDALERT);
				mHandler.sendMessage(msgFile);
			}
			else
			{
			Message msgFile = mHandler.obtainMessage(MESSAGE_SHOW_CONNECT);
				mHandler.sendMessage(msgFile);
			}
		}
	}
	
	/**
	 * Fills wc according to scanRet's capabilities, adds it, then relies on directConnectWIFI to
	 * find the new entry by SSID and connect.
	 */
	public void connectWIFI(String Password)
	{
		Log.d(TAG, "connectWIFI()");
		wc.allowedAuthAlgorithms.clear();
		wc.allowedGroupCiphers.clear();
		wc.allowedKeyManagement.clear();
		wc.allowedPairwiseCiphers.clear();
		wc.allowedProtocols.clear();
		
		if (scanRet.capabilities.contains("WPA"))
		{
			Log.d(TAG, "WPA");
			// The SDK string is parsed as a number. Below 23 the set includes WEP group ciphers
			// and both protocols; from 23 on it marks the SSID hidden and sets OPEN
			// authentication.
			if(Integer.valueOf(android.os.Build.VERSION.SDK) < 23)
			{
				Log.d(TAG, "<<<<22");
				wc.SSID = "\"" + scanRet.SSID + "\"";
				wc.preSharedKey = "\"" + Password + "\"";  
				wc.hiddenSSID = false;
				wc.status = WifiConfiguration.Status.ENABLED; 
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			}
			else
			{
				Log.d(TAG, ">>>>>>22");
				wc.SSID = "\"" + scanRet.SSID + "\"";
				wc.preSharedKey = "\"" + Password + "\"";  
				wc.hiddenSSID = true;
				wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP); 
				
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wc.status = WifiConfiguration.Status.ENABLED;
			}

		}  
		else if(scanRet.capabilities.contains("WPA2"))
		{
			Log.d(TAG, "WPA2");
			wc.SSID = "\"" + scanRet.SSID + "\"";
			wc.preSharedKey = "\"" + Password + "\"";  
			wc.hiddenSSID = true;
			wc.status = WifiConfiguration.Status.ENABLED;
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		}
		else if(scanRet.capabilities.contains("WEP"))
		{
			Log.d(TAG, "WEP");
			wc.SSID = "\"" + scanRet.SSID + "\"";
			wc.hiddenSSID = true;
			wc.status = WifiConfiguration.Status.DISABLED;
			wc.priority = 40;

			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

			wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.NONE);

			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

			// 10 or 26 characters are taken as a hex key, anything else as an ASCII key
			if(Password.length() == 10 || Password.length() == 26)
				wc.wepKeys[0] = Password;
			else
				wc.wepKeys[0] = "\"" + Password + "\"" ;

			wc.wepTxKeyIndex = 0;

		}
		else
		{
			// Open network: no key, with key management NONE.
			Log.d(TAG, "null");
			wc.SSID = "\"" + scanRet.SSID + "\"";
			wc.preSharedKey = null;
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			wc.wepKeys[0] = null;
			wc.wepTxKeyIndex = 0;
		}
		mWifiManager.addNetwork(wc); 
		directConnectWIFI();	
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy...");
		bShowSnapShot = false;
		unregisterReceiver(mReceiver);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A single menu item; selecting any item triggers a rescan.
		menu.add(0, 0, 0, "Scan again");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		scanWifi();
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Compares each found UID, trimmed, with uid. On the first match it dismisses the connect
	 * dialog, whose listener carries on. A null or empty search result gives false.
	 */
	public boolean searchLan(String uid)
	{
		Log.d(TAG, "==========================");
		Log.d(TAG, "enterUID :"+uid);
		st_LanSearchInfo[] arrResp;	
		arrResp = Camera.SearchLAN();
		if (arrResp != null && arrResp.length > 0)
		{
			for (st_LanSearchInfo resp : arrResp) {
				Log.d(TAG, "resp.UID :" + new String(resp.UID));
				if (uid.equals(new String(resp.UID).trim()))
				{
					connectDialog.dismiss();
					return true;
				}
			}
			return false;
		}
		else
			return false;
	}
	
	
	/**
	 * OK goes back three levels in the tab group.
	 */
	public void showWrongAlert(CharSequence message, CharSequence btnTitle)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(btnTitle, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				TabGroupActivity parentActivity=(TabGroupActivity)getParent();
				parentActivity.goBack();
				parentActivity.goBack();
				parentActivity.goBack();
			}
		}).show();
	}
	
	
	/**
	 * Draws the scan rows from mWifiDevicesData.
	 */
	public class SDAdapter extends BaseAdapter {  
        
        /*列表项*/  
        public ArrayList<HashMap<String, Object>> mData;  
        /*用于从xml中创建view对象*/  
        private LayoutInflater mInflater;  
        public SDAdapter(Context c, List<?> data) {  
            // Keeps the caller's list object itself, which must be an ArrayList for this cast to
            // succeed.
            mData = (ArrayList<HashMap<String, Object>>) data;  
            mInflater = LayoutInflater.from(c);  
        }  
          
        public int getCount() {  
            return mData.size();  
        }  
          
        public Object getItem(int position) {  
            return null;  
        }  
          
        public long getItemId(int position) {  
            return position;  
        }  
          
        /**
         * Row views are reused; the holder kept in the tag saves repeated findViewById calls.
         */
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewHolder holder;  
              
            if (convertView == null)   
            {  
                holder = new ViewHolder();  
                //从xml中创建view  
                convertView = mInflater.inflate(R.layout.wifi_search_device, null);
                //从view中取得标题和内容的实例  
                holder.ssid = (TextView) convertView.findViewById(R.id.txtSSID);  
                holder.bssid = (TextView) convertView.findViewById(R.id.txtBSSID);  
                holder.status = (TextView) convertView.findViewById(R.id.txtStored);  
                holder.imgLock=(ImageView) convertView.findViewById(R.id.imgLock);  
                holder.imgSignal=(ImageView) convertView.findViewById(R.id.imgSignal);  
                convertView.setTag(holder);  
            } else  
            {  
                holder = (ViewHolder) convertView.getTag();  
            }  
              
            String strSSID = (String) mData.get(position).get("ivssid");  
            String strBSSID = (String) mData.get(position).get("ivbssid") ;
            String strSTATUS = (String) mData.get(position).get("ivstatus");  
            String strLOCK = (String) mData.get(position).get("ivlock");  
            String strSIGNAL = (String) mData.get(position).get("ivsignal");  
              
            //设置item的第一行文字（顶端）  
            holder.ssid.setText(strSSID);  
            //设置item的第二行文字（低端）  
            holder.bssid.setText(strBSSID);  
            holder.status.setText(strSTATUS);  
              
            // The lock icon shows when the capabilities carry any WPA or WEP flag; otherwise it is
            // hidden but still takes its space.
            if (!strLOCK.contains("WPA")&&!strLOCK.contains("WPA2")&&!strLOCK.contains("WEP"))
            {
            	holder.imgLock.setVisibility(View.INVISIBLE);
            }
            else
            {
            	holder.imgLock.setVisibility(View.VISIBLE);
            }
            
            // Signal bars by level in dBm. For example, -50 gives s5, -55 or -60 gives s4, -80
            // gives s2, and -95 or lower gives s0.
            if (Integer.parseInt(strSIGNAL) > -55)
            {
            	holder.imgSignal.setImageResource(R.drawable.s5_50_50);
            }
            else if(Integer.parseInt(strSIGNAL) <= -55 && (Integer.parseInt(strSIGNAL) > -65))
            {
            	holder.imgSignal.setImageResource(R.drawable.s4_50_50);
            }
            else if(Integer.parseInt(strSIGNAL) <= -65 && (Integer.parseInt(strSIGNAL) > -75))
            {
            	holder.imgSignal.setImageResource(R.drawable.s3_50_50);
            }
            else if(Integer.parseInt(strSIGNAL) <= -75 && (Integer.parseInt(strSIGNAL) > -85))
            {
            	holder.imgSignal.setImageResource(R.drawable.s2_50_50);
            }
            else if(Integer.parseInt(strSIGNAL) <= -85 && (Integer.parseInt(strSIGNAL) > -95))
            {
            	holder.imgSignal.setImageResource(R.drawable.s1_50_50);
            }
            else
            {
            	holder.imgSignal.setImageResource(R.drawable.s0_50_50);
            }      
            
            return convertView;  
        }  
          
        /*存放控件*/  
        public class ViewHolder {  
            TextView ssid;  
            TextView bssid;
            TextView status;
            ImageView imgLock;
            ImageView imgSignal;
            
        }  
    }
 
	/**
	 * Reads the whole reply in 1 KB chunks and decodes it as a bitmap, then posts it to mHandler2.
	 * Only an IOException counts toward the ten-failure stop; any other exception is only logged.
	 */
	public void getSnapshot()
	{
		Log.d(TAG, "getSnapshot().....");
		byte[] buf = new byte[1024];
		String cmdGetLedStatus=ConcurrentMode.CAM_AP_URL + "/?action=tutk_snapshot";
		InputStream is = null;
		try{
			URL url = new URL(cmdGetLedStatus);
            HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
	        ucon.setConnectTimeout(5000);
	        ucon.setReadTimeout(5000);
	        ucon.connect();
	        is = ucon.getInputStream(); 
	        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int len;
			while ((len = is.read(buf)) != -1)
			{
				outputStream.write(buf, 0, len);
			}
			byte[] dataBuf = outputStream.toByteArray();
			Log.d(TAG, "dataBuf.size() ="+dataBuf.length);
			bmp=BitmapFactory.decodeByteArray(dataBuf, 0, dataBuf.length);
			Message msgFile;
			msgFile = mHandler2.obtainMessage(MESSAGE_READ_IMAGE);
			mHandler2.sendMessage(msgFile);
			outputStream.close();
			is.close();
			ucon.disconnect();
		}catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, e.toString());
			Message msgFile;
			msgFile = mHandler2.obtainMessage(MESSAGE_EXCEPTION);
			mHandler2.sendMessage(msgFile);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
	}
	
	/**
	 * Cannot be cancelled; OK goes back three levels in the tab group.
	 */
	public void showbackDailog(){
		Log.v("Robin","====showbackDailog====");
		CamModeDialog=new ProgressDialog(getParent());
		CamModeDialog.setTitle(getString(R.string.uid_exist));
		CamModeDialog.setMessage(getString(R.string.dialog_camera_has_assigned));
		CamModeDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				TabGroupActivity parentActivity=(TabGroupActivity)getParent();
				
				parentActivity.goBack(); 
				parentActivity.goBack(); 
				parentActivity.goBack(); 
			
			}										
		});
		CamModeDialog.setCancelable(false);
		CamModeDialog.show();
		
	}
	/**
	 * Page 1 stops the snapshot loop; other pages are ignored.
	 */
	@Override
	public void onRefresh(int page,HashMap<String, Object> args) {
		switch(page)
		{
			case 1:
				bShowSnapShot = false;
				Log.d(TAG, "111");
			break;
		}
	}
	
	/**
	 * From API 17 it looks for a declared method named connect whose first parameter is int, and
	 * calls it with the network id and a null listener. On API 14–15 it uses connectNetwork(int)
	 * the same way. API 16 and below 14 do nothing. It returns the method found, or null when none
	 * was found or the call threw.
	 */
	private Method connectWifiByReflectMethod(int netId) {
		Method connectWifiMethod = null;
		// 反射方法： connect(int, listener) , 4.2 <= phone's android version 
		if (Build.VERSION.SDK_INT >= 17) { // 4.2
			Log.i(TAG, "connectWifiByReflectMethod road 1");
			Class wifiManagerClass = mWifiManager.getClass();// 得到wifimanager的class
			Method[] methods = wifiManagerClass.getDeclaredMethods();// 所有的方法
			// When several declared methods match, the last one wins.
			for (Method methodSub : methods) {
				if ("connect".equalsIgnoreCase(methodSub.getName())) {
					Class[] types = methodSub.getParameterTypes();
					if (null != types && types.length > 0) {
						if ("int".equalsIgnoreCase(types[0].getName())) {
							connectWifiMethod = methodSub;
						}
					}
				}
			}
			// 反射connec
			if (null != connectWifiMethod) {
				try {
					connectWifiMethod.invoke(mWifiManager, netId, null);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
					return null;
				}
			}
		} else if (Build.VERSION.SDK_INT == 16) { // 4.1
			Log.i(TAG, "connectWifiByReflectMethod road 2");
		} else if (Build.VERSION.SDK_INT < 14) { // 2.3.3 - 2.3.7
		} else if (Build.VERSION.SDK_INT < 16) { // 4.0
			Log.i(TAG, "connectWifiByReflectMethod road 3");
			Class wifiManagerClass = mWifiManager.getClass();// 得到wifimanager的class
			Method[] methods = wifiManagerClass.getDeclaredMethods();// 所有的方法
			for (Method methodSub : methods) {
				if ("connectNetwork".equalsIgnoreCase(methodSub.getName())) {
					Class[] types = methodSub.getParameterTypes();
					if (null != types && types.length > 0) {
						if ("int".equalsIgnoreCase(types[0].getName())) {
							connectWifiMethod = methodSub;
						}
					}
				}
			}
			// 反射connect
			if (null != connectWifiMethod) {
				try {
					connectWifiMethod.invoke(mWifiManager, netId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
					return null;
				}
			}
		}
		return connectWifiMethod;
	}

}
