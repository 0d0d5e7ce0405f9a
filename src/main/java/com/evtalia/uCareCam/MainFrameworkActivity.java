/*
 * Hosts five tab pages, each an activity group run inside this activity through a
 * LocalActivityManager, and switches between them from a radio-button strip. Child pages drive
 * this frame through onRefresh(page, data), whose page codes show or hide header and footer
 * strips, set the title, lock or unlock the tabs, change the colour theme, and arm the shared OK
 * button. Arming OK records a code in OKIndex, and onClick later sends OK to the page named for
 * that code through Util.getActivityByName. The theme is kept in the "user_info" preferences, and
 * a wake lock is held only between onResume and onPause.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Create a Tab group on MainFrameworkActivity.
 * Camlist Activity
 * WIFISetting Activity
 * SDCardPlayback Activity
 * Setting Activity
 * AppInfo Activity
 */
public class MainFrameworkActivity extends Activity implements OnClickListener, OnTabChangeListener, Task {
 
    /**
     * Log tag shared by every Log call in this activity.
     */
    private final static String TAG = "MainFrameworkActivity";
    /**
     * Id handed to each IconContextMenu this activity builds; the photo menu and the voice menu
     * both use it.
     */
    private final int CONTEXT_MENU_ID = Menu.FIRST;
	private TabHost mTabHost;
	private RadioGroup mainbtGroup;
	private RadioButton tab_radio_CamList;
	private RadioButton tab_radio_Wifi;
	private RadioButton tab_radio_PlayList;
	private RadioButton tab_radio_Setting;
	private RadioButton tab_radio_AppInfo;
    /**
     * Bright-screen wake lock created in onCreate, taken in onResume and let go in onPause, so it
     * is only held while this activity is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;	
	/**
	 * Runs the five tab activity groups as embedded activities; every lifecycle callback of this
	 * activity is passed on to it through the matching dispatch call.
	 */
	private LocalActivityManager mLocalActivityManager; 
	private IconContextMenu iconContextMenu = null; 
    private TextView txtTitle;
    /**
     * Path of the photo now shown, set by onRefresh page 15 and read by the photo context menu to
     * build the source and destination files.
     */
    private String strSourcePath;
    /**
     * Page codes that a child passes to onRefresh to arm the OK button; the same value is kept in
     * OKIndex so onClick knows which page gets the OK.
     */
    public static final int WIFI_SETTING = 4;
    public static final int MAIL_SMTP = 38;
    public static final int MAIL_GMAIL = 39;
    public static final int SETTINMG_EMAIL_WARNING=41;
    public static final int SETTINMG_PHONE_WARNING=42;
    public static final int SETTINMG_VIDEOQUALITY=43;
    public static final int SETTINMG_FREQUENCY=44;
    public static final int SETTINMG_SDRECORDING=45;
    public static final int WPS_SETTING=62;
    public static final int SETTING_SIREN_DOUT=67;
    public static final int SETTINMG_MANAGEPWD=46;
    public static final int SETTINMG_TIMEZONE=47;
    /**
     * Time of the last accepted speaker or menu-button press, in milliseconds. It is shared by
     * both buttons, so a press on either within 500 ms of an accepted press on the other is also
     * ignored.
     */
    private long preTime = 0;
    private Intent intentCamList;
    private Intent intentWifi;
    private Intent intentPlayList;
    private Intent intentSetting;
    private Intent intentAppInfo;
    private Button btnCamera;
    private Button btnCameraPhoto;
    private Button btnCameraSpeaker;
    private Button btnOK;
    private Button btnCameraAppInfo;
    private Button btnCameraAVI_Photo_Move;
    /**
     * Code of the page that last armed OK; the onRefresh arming cases set it, and onTabChanged
     * hides the button without resetting it.
     */
    int OKIndex = 0;
    /**
     * Module position set by onRefresh page 37; initContextVoiceMenu uses it as an index into
     * CameraListActivity.ModuleNameList.
     */
    private int intModuleIndex; 
    /**
     * Menu item ids passed to IconContextMenu.addItem and matched again in the menu click
     * listeners.
     */
    private static final int CTX_MENU_ITEM_DELETE = 1;
    private static final int CTX_MENU_ITEM_MOVE_SAVE = 2;
    private static final int CTX_MENU_ITEM_COPY = 3;
    private static final int CTX_MENU_ITEM_MUTE = 4;
    private static final int CTX_MENU_ITEM_CANCEL = 4;
    private static final int CTX_MENU_ITEM_LISTENING = 5;
    private static final int CTX_MENU_ITEM_VOICE_PASSING = 6;
    
    private static final int HELLO_ID = 1;
    /**
     * Static so it can be read outside this instance; onRefresh page 4 sets it false and the first
     * OK press in Wi-Fi setting mode sets it true.
     */
    public static boolean bBtnOkPressed = false;
    /**
     * Theme codes, used both as onRefresh page codes and as the value stored under "modeIndex" in
     * the "user_info" preferences.
     */
    public static final int BLUE_MODE = 50;
    public static final int GREEN_MODE = 51;
    public static final int PINK_MODE = 52;
    public static final int ORIGINAL_MODE = 53;
    /**
     * Theme now applied; changeMode keeps it in step with the stored preference.
     */
    int modeIndex=0;
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Keeps the screen on for as long as this window is visible, in addition to the wake lock
		// taken in onResume.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		setContentView(R.layout.framework);
		
		// The manager must exist and get dispatchCreate before initTabs, because mTabHost.setup
		// needs it to start the Intent-based tab contents.
		mLocalActivityManager = new LocalActivityManager(MainFrameworkActivity.this, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);

        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is only created here; onResume acquires it.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");

        // Registers this instance with Util after calling its removeActivity; promptExit calls
        // removeActivity again just before the process ends.
        Util.removeActivity();
        Util.addActivity(MainFrameworkActivity.this);

        // btnOK and txtTitle are looked up before initTabs because adding the first tab there
        // already runs onTabChanged for "camlist", which uses both views.
        btnOK = (Button) this.findViewById(R.id.btnSettingOK);
        btnCamera = (Button) this.findViewById(R.id.btnCameraRecord);
        btnCameraPhoto = (Button) this.findViewById(R.id.btnCameraPhoto);
        btnCameraSpeaker = (Button)this.findViewById(R.id.btnCameraSpeaker);
        btnCameraAVI_Photo_Move = (Button) this.findViewById(R.id.button4);
        btnOK.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnCameraPhoto.setOnClickListener(this);
        btnCameraSpeaker.setOnClickListener(this);
        btnCameraAVI_Photo_Move.setOnClickListener(this);


        txtTitle = (TextView)this.findViewById(R.id.txtTitle);


        // initTabs must run first, since the radio listener set in initView switches tabs through
        // mTabHost. changeMode must come after both, because it styles mainbtGroup from initView
        // and the radio buttons from initTabs.
        initTabs();
        initView();
        // On first run the key is missing, getInt returns -1, and the blue theme is applied and
        // saved. Any other stored value is passed on as is, and changeMode saves it again.
        SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        modeIndex=user.getInt("modeIndex", -1);
        if(modeIndex==-1)
            changeMode(BLUE_MODE);
        else
            changeMode(modeIndex);


    }

	@Override
	public void onClick(View v) {
		
		// Routes clicks from the title-bar buttons and the app-info button; all of them registered
		// this activity as their listener.
		switch (v.getId()) {
		case R.id.btnSettingOK:
		{
			Log.d(TAG, "btnOK");

			// OKIndex is 0 until a page sets it, and 0 matches no case, so OK does nothing before
			// then. Each value is set by the onRefresh page of the same name, and that
			// page also decides which settings screen gets page 1 here.
			switch (OKIndex) {
			case WIFI_SETTING :
				// Only the first OK press in Wi-Fi setting mode is forwarded; page 4, which arms
				// OK for the next setup, clears the flag.
				if(bBtnOkPressed==false){
					bBtnOkPressed=true;
					Util.getActivityByName("AddNormalDeviceActivity").onRefresh(1, null);
				}
				
				break;
			case WPS_SETTING :
				Util.getActivityByName("AddWPSNormalDeviceActivity").onRefresh(1, null);
				
				break;
			case MAIL_GMAIL :
			case MAIL_SMTP :
				Util.getActivityByName("WarningNotifyMailSettingActivity").onRefresh(1, null);
				break;
			case SETTINMG_EMAIL_WARNING :
				Log.d(TAG, "SETTINMG_EMAIL_WARNING");
				Util.getActivityByName("WarningNotifyNextPageActivity").onRefresh(1, null);
				break;
			case SETTINMG_PHONE_WARNING :
				Log.d(TAG, "SETTINMG_PHONE_WARNING");
				Util.getActivityByName("WarningNotifyNextPageActivity").onRefresh(1, null);
				break;
			case SETTINMG_VIDEOQUALITY :
			case SETTINMG_FREQUENCY :
				Util.getActivityByName("RealTimeVideSettingNextPageActivity").onRefresh(1, null);
				break;
			case SETTINMG_SDRECORDING :
				Util.getActivityByName("RecordingSettingActivity").onRefresh(1, null);
				break;
			case SETTING_SIREN_DOUT :
				Util.getActivityByName("SirenDoutActivity").onRefresh(1, null);
				break;
			case SETTINMG_MANAGEPWD :
				Util.getActivityByName("ManagementPasswordActivity").onRefresh(1, null);
				break;
			case SETTINMG_TIMEZONE :
				Util.getActivityByName("TimeZoneSelectActivity").onRefresh(1, null);
				break;
			}
			break;
		}
		// Only logs the press.
		case R.id.btnCameraRecord: // not used now!
		{
			Log.d(TAG, "btnCamera");
			break;
		}
		// Asks the live view page, if one is registered, to handle page 2; nothing happens when no
		// live view exists.
		case R.id.btnCameraPhoto:
			
			if( Util.getActivityByName("LiveViewActivity") != null )
			{
				Util.getActivityByName("LiveViewActivity").onRefresh(2, null);
			}
						
			break;
		case R.id.btnCameraSpeaker:
			// Debounce. A first press at t=10000 stores 10000 and goes on. A press at 10300
			// differs by 300 < 500, so it breaks out with preTime unchanged. A press at 10600
			// differs by 600, stores 10600 and goes on.
			if(preTime == 0){
				preTime = System.currentTimeMillis();
			}
			else{
				if((System.currentTimeMillis()- preTime) < 500){
					break;
				}
				else{
					preTime = System.currentTimeMillis();
				}
			}
			
			// The lookup is repeated rather than stored, and the call is skipped when no live view
			// page is registered.
			if( Util.getActivityByName("LiveViewActivity") != null )
			{
				Util.getActivityByName("LiveViewActivity").onRefresh(6, null);
			}
			break;
			
		// Checking the radio button fires the group listener set in initView, which switches to
		// the "appinfo" tab.
		case R.id.btnCameraAppInfo:
			tab_radio_AppInfo.setChecked(true);
			
			break;
		// Same 500 ms debounce as the speaker button, sharing preTime with it.
		case R.id.button4:
			if(preTime == 0){
				preTime = System.currentTimeMillis();
			}
			else{
				if((System.currentTimeMillis()- preTime) < 500){
					break;
				}
				else{
					preTime = System.currentTimeMillis();
				}
			}	
			
			// The menu is rebuilt on each press; its click handler reads strSourcePath, so page 15
			// must have set a photo path first.
			initContextMenu();
    		iconContextMenu.createMenu("").show(); 
    		
			break;
		}
	}

	
	/**
	 * Wires the radio strip to the tab host. Each radio id maps to one tab tag, and these tags
	 * must match those given to newTabSpec in initTabs, or setCurrentTabByTag finds no tab.
	 */
	public void initView() {
		mainbtGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);

		mainbtGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.activity_group_radioButton0:
							mTabHost.setCurrentTabByTag("camlist");
							break;
							
						case R.id.activity_group_radioButton1:
							mTabHost.setCurrentTabByTag("wifi");
							break;
							
						case R.id.activity_group_radioButton2:
							mTabHost.setCurrentTabByTag("playlist");
							break;
							
						case R.id.activity_group_radioButton3:
							mTabHost.setCurrentTabByTag("setting");
							break;

						case R.id.activity_group_radioButton4:
							Log.d(TAG, "====== activity_group_radioButton4");
							mTabHost.setCurrentTabByTag("appinfo");
							break;
						default:
							break;
						}
					}
				});

		// The app-info entry is a plain button rather than a radio in the group; onClick turns its
		// press into a check of tab_radio_AppInfo.
		btnCameraAppInfo = (Button) this.findViewById(R.id.btnCameraAppInfo);
		btnCameraAppInfo.setOnClickListener(this);

	}

	/**
	 * Passes isFinishing so the embedded activities know whether they are only paused or about to
	 * be destroyed.
	 */
	@Override
	protected void onPause() {
		// Send the pause call to the LocalActivityManager
		mLocalActivityManager.dispatchPause(isFinishing());
		// Let go of the bright screen while in the background; onResume takes it again.
		mWakeLock.release();
		super.onPause();
	}

	/**
	 * The wake lock is taken after super.onResume, pairing with the release in onPause so each
	 * foreground period holds it once.
	 */
	@Override
	protected void onResume() {
		// Send the resume call to the LocalActivityManager
		mLocalActivityManager.dispatchResume();

		super.onResume();

        mWakeLock.acquire();
	}

    /**
     * Static helper that shows a one-button alert in any Context; the button handler does nothing,
     * so pressing it only dismisses the dialog.
     */
    public static void showAlert(Context context, CharSequence strMessage, CharSequence strButton) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dlgBuilder.setMessage(strMessage);
        dlgBuilder.setPositiveButton(strButton, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }).show();
    }
    
	/**
	 * Builds the five tabs. The change listener is set before any addTab; TabHost selects the
	 * first tab when it is added, so onTabChanged runs for "camlist" while this method is still
	 * running.
	 */
	private void initTabs() {

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(this);
		// The setup overload taking a LocalActivityManager is needed for tabs whose content is an
		// Intent; the plain setup() cannot start activities.
		mTabHost.setup(mLocalActivityManager);

		// Each tab runs its own activity group; CLEAR_TOP is set on every Intent.
		intentCamList = new Intent(this, CameraListActivityGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentWifi = new Intent(this, WIFISettingActivityGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentPlayList = new Intent(this, PlayListActivityGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentSetting = new Intent(this, SettingActivityGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intentAppInfo = new Intent(this, AppInfoActivityGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tags "camlist", "wifi", "playlist", "setting" and "appinfo" are the keys used by the
		// radio listener, onTabChanged and the title cases of onRefresh.
		TabSpec spec_camlist = mTabHost.newTabSpec("camlist")
				.setIndicator("camlist").setContent(intentCamList);
		mTabHost.addTab(spec_camlist);

		TabSpec spec_wifi = mTabHost.newTabSpec("wifi").setIndicator("wifi")
				.setContent(intentWifi);
		mTabHost.addTab(spec_wifi);

		TabSpec spec_playlist = mTabHost.newTabSpec("playlist")
				.setIndicator("playlist").setContent(intentPlayList);
		mTabHost.addTab(spec_playlist);

		TabSpec spec_setting = mTabHost.newTabSpec("setting")
				.setIndicator("setting").setContent(intentSetting);
		mTabHost.addTab(spec_setting);

		TabSpec spec_appinfo = mTabHost.newTabSpec("appinfo")
				.setIndicator("setting").setContent(intentAppInfo);
		mTabHost.addTab(spec_appinfo);

		// Default icons; changeMode replaces the backgrounds of the first four radio buttons. The
		// app-info radio gets no background here.
		tab_radio_CamList = (RadioButton) findViewById(R.id.activity_group_radioButton0);
		tab_radio_CamList.setBackgroundResource(R.drawable.icon_cameralist);

		tab_radio_Wifi = (RadioButton) findViewById(R.id.activity_group_radioButton1);
		tab_radio_Wifi.setBackgroundResource(R.drawable.icon_wifisetting);

		tab_radio_PlayList = (RadioButton) findViewById(R.id.activity_group_radioButton2);
		tab_radio_PlayList.setBackgroundResource(R.drawable.icon_playlist);

		tab_radio_Setting = (RadioButton) findViewById(R.id.activity_group_radioButton3);
		tab_radio_Setting.setBackgroundResource(R.drawable.icon_setting);
		
		tab_radio_AppInfo = (RadioButton) findViewById(R.id.activity_group_radioButton4);
		
	}
	
	/**
	 * onRefresh page 11: shows the top strip, tv1 and the radio bar, and hides LinearLayout2 and
	 * LinearLayout3. Each view changes only if it is in the opposite state.
	 */
	private void showTabs(){
		LinearLayout ll1 = (LinearLayout)findViewById(R.id.LinearLayout1);
		
		if(ll1.getVisibility()==View.GONE)
			ll1.setVisibility(View.VISIBLE);
	
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		if(tv1.getVisibility()==View.GONE)
			tv1.setVisibility(View.VISIBLE);
		
		if(mainbtGroup.getVisibility()==View.GONE)
			mainbtGroup.setVisibility(View.VISIBLE);
		
		LinearLayout ll2 = (LinearLayout)findViewById(R.id.LinearLayout2);
		
		if(ll2.getVisibility()==View.VISIBLE)
			ll2.setVisibility(View.GONE);
		
		LinearLayout ll3 = (LinearLayout)findViewById(R.id.LinearLayout3);
		
		if(ll3.getVisibility()==View.VISIBLE)
			ll3.setVisibility(View.GONE);
	}
	
	/**
	 * onRefresh page 12: hides the top strip, tv1, the radio bar and both lower layouts, leaving
	 * only the tab content.
	 */
	private void hideAllTabs(){
		LinearLayout ll1 = (LinearLayout)findViewById(R.id.LinearLayout1);
		
		if(ll1.getVisibility()==View.VISIBLE)
			ll1.setVisibility(View.GONE);
	
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		if(tv1.getVisibility()==View.VISIBLE)
			tv1.setVisibility(View.GONE);
		
		if(mainbtGroup.getVisibility()==View.VISIBLE)
			mainbtGroup.setVisibility(View.GONE);
		
		LinearLayout ll2 = (LinearLayout)findViewById(R.id.LinearLayout2);
		
		if(ll2.getVisibility()==View.VISIBLE)
			ll2.setVisibility(View.GONE);
		
		LinearLayout ll3 = (LinearLayout)findViewById(R.id.LinearLayout3);
		
		if(ll3.getVisibility()==View.VISIBLE)
			ll3.setVisibility(View.GONE);
	}
	
	/**
	 * onRefresh pages 14 and 16: the reverse of showTabs, hiding the top strip, tv1 and the radio
	 * bar while showing LinearLayout2 and LinearLayout3.
	 */
	private void hidePartialTabs(){
		LinearLayout ll1 = (LinearLayout)findViewById(R.id.LinearLayout1);
		
		if(ll1.getVisibility()==View.VISIBLE)
			ll1.setVisibility(View.GONE);
	
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		if(tv1.getVisibility()==View.VISIBLE)
			tv1.setVisibility(View.GONE);
		
		if(mainbtGroup.getVisibility()==View.VISIBLE)
			mainbtGroup.setVisibility(View.GONE);
		
		LinearLayout ll2 = (LinearLayout)findViewById(R.id.LinearLayout2);
		
		if(ll2.getVisibility()==View.GONE)
			ll2.setVisibility(View.VISIBLE);
		
		LinearLayout ll3 = (LinearLayout)findViewById(R.id.LinearLayout3);
		
		if(ll3.getVisibility()==View.GONE)
			ll3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * onRefresh page 17. The photo and speaker buttons toggle between VISIBLE and INVISIBLE, not
	 * GONE, so the title bar keeps its layout while they are hidden.
	 */
	private void showLiveViewRelativeTabs(){
		
		if(btnCameraPhoto.getVisibility() == View.INVISIBLE)
			btnCameraPhoto.setVisibility(View.VISIBLE);
		
		if(btnCameraSpeaker.getVisibility() == View.INVISIBLE)
			btnCameraSpeaker.setVisibility(View.VISIBLE);
	}

	/**
	 * onRefresh page 18, also called by onTabChanged when leaving for any tab but "camlist", so
	 * live-view buttons do not show on other pages.
	 */
	private void hideLiveViewRelativeTabs(){
		
		if(btnCameraPhoto.getVisibility() == View.VISIBLE)
			btnCameraPhoto.setVisibility(View.INVISIBLE);
		
		if(btnCameraSpeaker.getVisibility() == View.VISIBLE)
			btnCameraSpeaker.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * onRefresh page 19, and each non-camlist branch of onTabChanged: brings back the upper bar,
	 * top strip, tv1 and radio bar after a landscape view hid them.
	 */
	private void showLiveViewLandscapeLayoutTabs(){
		
		RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		
		if(rl1.getVisibility() == View.GONE)
			rl1.setVisibility(View.VISIBLE);
		
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.LinearLayout1);
		
		if(ll1.getVisibility() == View.GONE)
			ll1.setVisibility(View.VISIBLE);
		
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		
		if(tv1.getVisibility() == View.GONE)
			tv1.setVisibility(View.VISIBLE);
		
		if(mainbtGroup.getVisibility() == View.GONE)
			mainbtGroup.setVisibility(View.VISIBLE);
	}
	
	/**
	 * onRefresh page 20: hides the same four views that showLiveViewLandscapeLayoutTabs shows.
	 */
	private void hideLiveViewLandscapeLayoutTabs(){
		
		RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		
		if(rl1.getVisibility() == View.VISIBLE)
			rl1.setVisibility(View.GONE);
		
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.LinearLayout1);
		
		if(ll1.getVisibility() == View.VISIBLE)
			ll1.setVisibility(View.GONE);
		
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		
		if(tv1.getVisibility() == View.VISIBLE)
			tv1.setVisibility(View.GONE);
		
		if(mainbtGroup.getVisibility() == View.VISIBLE)
			mainbtGroup.setVisibility(View.GONE);
	}
	
	/**
	 * onRefresh page 25; acts on the same four views as showLiveViewLandscapeLayoutTabs.
	 */
	private void showSDCardPlayViewLandscapeLayoutTabs(){
		

		RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		
		if(rl1.getVisibility() == View.GONE)
			rl1.setVisibility(View.VISIBLE);
		
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.LinearLayout1);
		
		if(ll1.getVisibility() == View.GONE)
			ll1.setVisibility(View.VISIBLE);
		
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		
		if(tv1.getVisibility() == View.GONE)
			tv1.setVisibility(View.VISIBLE);
		
		if(mainbtGroup.getVisibility() == View.GONE)
			mainbtGroup.setVisibility(View.VISIBLE);
	}
	
	/**
	 * onRefresh page 26; the counterpart of showSDCardPlayViewLandscapeLayoutTabs.
	 */
	private void hideSDCardPlayViewLandscapeLayoutTabs(){
		RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		
		if(rl1.getVisibility() == View.VISIBLE)
			rl1.setVisibility(View.GONE);
		
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.LinearLayout1);	
		if(ll1.getVisibility() == View.VISIBLE)
			ll1.setVisibility(View.GONE);	
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		if(tv1.getVisibility() == View.VISIBLE)
			tv1.setVisibility(View.GONE);	
		if(mainbtGroup.getVisibility() == View.VISIBLE)
			mainbtGroup.setVisibility(View.GONE);
	}

	/**
	 * Branches on mTabHost.getCurrentTabTag(), not on arg0. Every branch forces portrait, sets the
	 * title and hides OK, so an OK armed on the previous page is not shown on the new one; OKIndex
	 * keeps its last value.
	 */
	public void onTabChanged(String arg0) {
        Log.d(TAG, "=== onTabChanged:" + arg0);
		if (mTabHost.getCurrentTabTag().equalsIgnoreCase("camlist")) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			txtTitle.setText(R.string.camera_list);
			btnOK.setVisibility(View.GONE);
			
			// A flag set through onRefresh page 7; when it is set, the setting list is told page 1
			// before the flag is cleared.
			if(MainSettingActivity.bLonInTabsetting)
			{
				Util.getActivityByName("SettingListActivity").onRefresh(1, null);
			}
			//get the information from the setting that message->setting->camlist
			MainSettingActivity.setLonInStatus(false);
			// The recording and step-3 pages get their calls only if registered, so switching tabs
			// works before they have ever been opened.
			if( Util.getActivityByName("RecordingSettingActivity")!= null )
				Util.getActivityByName("RecordingSettingActivity").onRefresh(2, null);
			
			if(Util.getActivityByName("NormalModeStep3Activity") !=null)
				Util.getActivityByName("NormalModeStep3Activity").onRefresh(1, null);
				
		}
		else if (mTabHost.getCurrentTabTag().equalsIgnoreCase("wifi")) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			txtTitle.setText(R.string.wifi_setting);
			// Leaving the camera list sends it page 14. The "camlist" branch does not, so
			// returning to that tab sends nothing to the list.
			Util.getActivityByName("CameraListActivity").onRefresh(14, null);
			btnOK.setVisibility(View.GONE);
			
			if(MainSettingActivity.bLonInTabsetting)
			{
				Util.getActivityByName("SettingListActivity").onRefresh(1, null);
			}
			MainSettingActivity.setLonInStatus(false);
			//get the information from the setting that message->setting->wifi
			if( Util.getActivityByName("RecordingSettingActivity")!= null )
				Util.getActivityByName("RecordingSettingActivity").onRefresh(2, null);
			
			// The wifi, playlist, setting and appinfo branches all hide the live-view buttons and
			// restore the landscape-hidden bars, so a page left in landscape live view does not
			// leave the frame stripped.
			hideLiveViewRelativeTabs();
			showLiveViewLandscapeLayoutTabs();
		}
		else if (mTabHost.getCurrentTabTag().equalsIgnoreCase("playlist")) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			txtTitle.setText(R.string.play_list);
			Util.getActivityByName("CameraListActivity").onRefresh(14, null);
			btnOK.setVisibility(View.GONE);
			
			if(MainSettingActivity.bLonInTabsetting)
			{
				Util.getActivityByName("SettingListActivity").onRefresh(1, null);
			}
			MainSettingActivity.setLonInStatus(false);
			//get the information from the setting that message->setting->playist
			if( Util.getActivityByName("RecordingSettingActivity")!= null )
				Util.getActivityByName("RecordingSettingActivity").onRefresh(2, null);
			
			if(Util.getActivityByName("NormalModeStep3Activity") !=null)
				Util.getActivityByName("NormalModeStep3Activity").onRefresh(1, null);
			
			hideLiveViewRelativeTabs();
			showLiveViewLandscapeLayoutTabs();
		}
		else if (mTabHost.getCurrentTabTag().equalsIgnoreCase("setting")) 
		{
			// Unlike the other branches, this one neither clears the setting flag from page 7 nor
			// notifies the setting, recording or step-3 pages.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			txtTitle.setText(R.string.setting);
			Util.getActivityByName("CameraListActivity").onRefresh(14, null);
			btnOK.setVisibility(View.GONE);
			hideLiveViewRelativeTabs();
			showLiveViewLandscapeLayoutTabs();
		}
		else if (mTabHost.getCurrentTabTag().equalsIgnoreCase("appinfo")) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			txtTitle.setText(R.string.app_info);
			Util.getActivityByName("CameraListActivity").onRefresh(14, null);
			btnOK.setVisibility(View.GONE);
			
			if(MainSettingActivity.bLonInTabsetting)
			{
				Util.getActivityByName("SettingListActivity").onRefresh(1, null);
			}
			MainSettingActivity.setLonInStatus(false);
			//get the information from the setting that message->setting->appInfo
			if( Util.getActivityByName("RecordingSettingActivity")!= null )
				Util.getActivityByName("RecordingSettingActivity").onRefresh(2, null);
			
			if(Util.getActivityByName("NormalModeStep3Activity") !=null)
				Util.getActivityByName("NormalModeStep3Activity").onRefresh(1, null);
			
			hideLiveViewRelativeTabs();
			showLiveViewLandscapeLayoutTabs();
		}
		
	}
	
	/**
	 * Applies one of four colour themes to the bars, the title strip and four radio icons, then
	 * saves the mode. An unknown value matches no case, so the views keep their current look, but
	 * the value is still saved and stored in modeIndex.
	 */
	public void changeMode(int mode){
		RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.LinearLayout1);
		TextView tv = (TextView) findViewById(R.id.tv1);	
		switch(mode){
			case BLUE_MODE: 
				mainbtGroup.setBackgroundResource(R.drawable.wifi_icon_base_modeblue);
				rl1.setBackgroundResource(R.drawable.wifi_icon_upper_modeblue);
				ll1.setBackgroundResource(R.drawable.wifi_icon_upper_modeblue2);
				tv.setBackgroundResource(R.drawable.wifi_icon_base_modeblue2);
				tab_radio_CamList.setBackgroundResource(R.drawable.icon_cameralist_modeb);
				tab_radio_Wifi.setBackgroundResource(R.drawable.icon_wifisetting_modeb);
				tab_radio_PlayList.setBackgroundResource(R.drawable.icon_playlist_modeb);
				tab_radio_Setting.setBackgroundResource(R.drawable.icon_setting_modeb);
				break;
			case GREEN_MODE: 
				mainbtGroup.setBackgroundResource(R.drawable.wifi_icon_base_modegreen);
				rl1.setBackgroundResource(R.drawable.wifi_icon_upper_modegreen);
				ll1.setBackgroundResource(R.drawable.wifi_icon_upper_modegreen2);
				tv.setBackgroundResource(R.drawable.wifi_icon_base_modegreen2);
				tab_radio_CamList.setBackgroundResource(R.drawable.icon_cameralist_modeg);
				tab_radio_Wifi.setBackgroundResource(R.drawable.icon_wifisetting_modeg);
				tab_radio_PlayList.setBackgroundResource(R.drawable.icon_playlist_modeg);
				tab_radio_Setting.setBackgroundResource(R.drawable.icon_setting_modeg);

				break;
			case PINK_MODE:	
				mainbtGroup.setBackgroundResource(R.drawable.wifi_icon_base_modepink);
				rl1.setBackgroundResource(R.drawable.wifi_icon_upper_modepink);
				ll1.setBackgroundResource(R.drawable.wifi_icon_upper_modepink2);
				tv.setBackgroundResource(R.drawable.wifi_icon_base_modepink2);
				tab_radio_CamList.setBackgroundResource(R.drawable.icon_cameralist_modep);
				tab_radio_Wifi.setBackgroundResource(R.drawable.icon_wifisetting_modep);
				tab_radio_PlayList.setBackgroundResource(R.drawable.icon_playlist_modep);
				tab_radio_Setting.setBackgroundResource(R.drawable.icon_setting_modep);
				break;
			case ORIGINAL_MODE:	
				mainbtGroup.setBackgroundResource(R.drawable.wifi_icon_basepink);
				rl1.setBackgroundResource(R.drawable.wifi_icon_upperpink);
				ll1.setBackgroundResource(R.drawable.wifi_icon_upperyellow);
				tv.setBackgroundResource(R.drawable.wifi_icon_baseyellow);
				tab_radio_CamList.setBackgroundResource(R.drawable.icon_cameralist);
				tab_radio_Wifi.setBackgroundResource(R.drawable.icon_wifisetting);
				tab_radio_PlayList.setBackgroundResource(R.drawable.icon_playlist);
				tab_radio_Setting.setBackgroundResource(R.drawable.icon_setting);
				break;
		}
		
		SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// commit writes synchronously, so the next onCreate reads this mode even if the process
		// ends right after.
		user.edit().putInt("modeIndex", mode).commit();
		modeIndex=mode;
	}

	/**
	 * Entry point for child pages, keyed by page number. Cases that read data expect the named
	 * keys to be present. Codes that equal the public constants arm OK or change the theme.
	 */
	public void onRefresh(int page, HashMap<String, Object> data) {
	    Log.d(TAG, "=== onRefresh:" + page);
	    
		switch (page) 
		{

			// Unlocks the tabs that page 4 or 62 disabled, returns to the camera list through the
			// radio listener, and passes page 1 and data on to CameraListActivity.
			case 1:
				// to show dialog for add cam;	
				Log.d(TAG, "CameraListActivity");
				tab_radio_CamList.setEnabled(true);
				tab_radio_Wifi.setEnabled(true);
				tab_radio_PlayList.setEnabled(true);
				tab_radio_Setting.setEnabled(true);
				btnCameraAppInfo.setEnabled(true);
				
				tab_radio_CamList.setChecked(true);
				Util.getActivityByName("CameraListActivity").onRefresh(page, data);
				btnOK.setVisibility(View.GONE);
				break;
				
			// Goes through the radio button, so both the highlighted radio and the tab change.
			case 2:
				// to show lan search;
				tab_radio_Wifi.setChecked(true);
				break;
				
			// Sets the tab directly, so the radio strip keeps its old check while the playlist
			// page shows.
			case 3:
				// to SDcard playback
				mTabHost.setCurrentTabByTag("playlist");
				break;		
				
			// Locks tab switching during Wi-Fi setup and arms OK. Clearing bBtnOkPressed lets the
			// next OK press reach AddNormalDeviceActivity once.
			case WIFI_SETTING:
				// to show setting image
				tab_radio_CamList.setEnabled(false);
				tab_radio_Wifi.setEnabled(false);
				tab_radio_PlayList.setEnabled(false);
				tab_radio_Setting.setEnabled(false);
				btnCameraAppInfo.setEnabled(false);
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = WIFI_SETTING;
				bBtnOkPressed = false;
				break;	
				
			case 5:
				// to close setting image
				btnOK.setVisibility(View.GONE);
				break;	
				
			// Back from SD card playback: the camera list is selected and receives this request as
			// its own page 2.
			case 6:
				// from playback SDcard back list
				tab_radio_CamList.setChecked(true);
				Util.getActivityByName("CameraListActivity").onRefresh(2, data);
				btnOK.setVisibility(View.GONE);
				break;	
			case 7:
				//for setting RealTimeVideSetting
				MainSettingActivity.setLonInStatus(true);
				break;
			case 11:
				// to show the tabs in canlist and appinfo
				showTabs();
				break;
				
			case 12:
				// to hide all tabs when LiveView
				hideAllTabs();
				break;
				
			// Expects data to hold "position"; its toString is shown in tv2 before the top bars
			// give way to the lower layouts.
			case 14:
				// to hide partial tabs when LiveView Landscape Mode	
				TextView tv2 = (TextView) findViewById(R.id.tv2);
				tv2.setText(data.get("position").toString());
				hidePartialTabs();	
				break;
			// The literal "Play List" is replaced by the localised play_list string; any other
			// title is shown as given. photo_path becomes the file the photo context menu acts on.
			case 15:
				// set title, position and photo path for the PhotoViewer
				String title = data.get("title").toString();
				
				if(title.equals("Play List"))			
					txtTitle.setText(R.string.play_list);		
				else			
					txtTitle.setText(title);				
				
				TextView tv22 = (TextView) findViewById(R.id.tv2);
				tv22.setText(data.get("position").toString());
				strSourcePath = data.get("photo_path").toString();		
				break;
				
			case 16:
				// hide partial tabs
				hidePartialTabs();
				break;
				
			case 17:
				showLiveViewRelativeTabs();
				break;
				
			case 18:
				hideLiveViewRelativeTabs();
				break;
				
			case 19:
				showLiveViewLandscapeLayoutTabs();
				break;
			case 20:
				hideLiveViewLandscapeLayoutTabs();
				break;
				
			case 21:
				//for mute
				btnCameraSpeaker.setBackgroundResource(R.drawable.icon_mute);
				break;
				
			case 22:
				//for listening
				btnCameraSpeaker.setBackgroundResource(R.drawable.icon_speaker);
				break;
				
			case 23:
				//for passing
				btnCameraSpeaker.setBackgroundResource(R.drawable.icon_talking);
				break;
				
			case 24:
				//for unmute
				btnCameraSpeaker.setBackgroundResource(R.drawable.icon_mute);
				break;
				
			case 25:
				showSDCardPlayViewLandscapeLayoutTabs();
				break;
				
			case 26:
				hideSDCardPlayViewLandscapeLayoutTabs();
				break;
			// Pages 30 to 33 and 40 set the title only while their own tab is current, so a page
			// working in the background cannot overwrite another tab's title.
			case 30:
				if (mTabHost.getCurrentTabTag().equalsIgnoreCase("camlist")) 
				{
					String title30 = data.get("title").toString();	
					txtTitle.setText(title30);
				}				
				break;
				
			case 31:
				if (mTabHost.getCurrentTabTag().equalsIgnoreCase("wifi")) 
				{
					String title31 = data.get("title").toString();	
					txtTitle.setText(title31);
				}			
				break;
				
			case 32:
				if (mTabHost.getCurrentTabTag().equalsIgnoreCase("playlist")) 
				{
					String title32 = data.get("title").toString();	
					txtTitle.setText(title32);
				}		
				break;
				
			case 33:
				if (mTabHost.getCurrentTabTag().equalsIgnoreCase("setting")) 
				{
					String title33 = data.get("title").toString();	
					txtTitle.setText(title33);
				}		
				break;
				
			case 34:
				// Set screen mode to portrait
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
				
			case 35:
				// Let the sensor decide the screen orientation
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
				
			// The value may be any object; its toString must parse as an int, which then selects
			// the module name in initContextVoiceMenu.
			case 37:
				// store the module index passed in
				intModuleIndex = Integer.parseInt(data.get("intModuleIndex").toString());
				Log.d(TAG, "intModuleIndex:" + intModuleIndex);
				break;			
			// The mail, warning, video, recording, password and timezone codes only arm OK; unlike
			// pages 4 and 62 they leave the tabs enabled.
			case MAIL_SMTP:
				
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = MAIL_SMTP;
				break;	

			case MAIL_GMAIL:
				
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = MAIL_GMAIL;
				break;	
			case 40:
				if (mTabHost.getCurrentTabTag().equalsIgnoreCase("appinfo")) 
				{
					String title40 = data.get("title").toString();	
					txtTitle.setText(title40);
				}		
				break;
			case SETTINMG_EMAIL_WARNING:
				Log.d(TAG, "SETTINMG_EMAIL_WARNING");
				
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = SETTINMG_EMAIL_WARNING;
				break;
			case SETTINMG_PHONE_WARNING:
				Log.d(TAG, "SETTINMG_PHONE_WARNING");
				
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = SETTINMG_PHONE_WARNING;
				break;
			case SETTINMG_VIDEOQUALITY:
				
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = SETTINMG_VIDEOQUALITY;
				break;
			case SETTINMG_FREQUENCY:
				
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = SETTINMG_FREQUENCY;
				break;
			case SETTINMG_SDRECORDING:
				
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = SETTINMG_SDRECORDING;
				break;
			case SETTINMG_MANAGEPWD:
				
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = SETTINMG_MANAGEPWD;
				break;
			case SETTINMG_TIMEZONE:
				
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = SETTINMG_TIMEZONE;
				break;
				
			// Theme requests go through changeMode, which also saves the choice for the next
			// start.
			case BLUE_MODE:
				changeMode(BLUE_MODE);
				break;	
			case GREEN_MODE:
				changeMode(GREEN_MODE);
				break;	
			case PINK_MODE:
				changeMode(PINK_MODE);
				break;	
			case ORIGINAL_MODE:
				changeMode(ORIGINAL_MODE);
				break;	
				
			// Unlocks the tabs after Wi-Fi or WPS setup without changing the current tab.
			case 61:
				tab_radio_CamList.setEnabled(true);
				tab_radio_Wifi.setEnabled(true);
				tab_radio_PlayList.setEnabled(true);
				tab_radio_Setting.setEnabled(true);
				btnCameraAppInfo.setEnabled(true);
				break;
			// Same lock and OK arming as page 4, without touching bBtnOkPressed, since only the
			// Wi-Fi case of onClick reads that flag.
			case WPS_SETTING:
				// to show setting image
				tab_radio_CamList.setEnabled(false);
				tab_radio_Wifi.setEnabled(false);
				tab_radio_PlayList.setEnabled(false);
				tab_radio_Setting.setEnabled(false);
				btnCameraAppInfo.setEnabled(false);
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = WPS_SETTING;
				break;		
			// Like page 1, but the camera list receives the request as its page 6.
			case 63:
				// from background 
				Log.d(TAG, "CameraListActivity");
				tab_radio_CamList.setEnabled(true);
				tab_radio_Wifi.setEnabled(true);
				tab_radio_PlayList.setEnabled(true);
				tab_radio_Setting.setEnabled(true);
				btnCameraAppInfo.setEnabled(true);
				
				tab_radio_CamList.setChecked(true);
				Util.getActivityByName("CameraListActivity").onRefresh(6, data);
				btnOK.setVisibility(View.GONE);
				break;
				
			// Selects the camera list and forwards as page 3; the tabs are not re-enabled here.
			case 64:
				tab_radio_CamList.setChecked(true);
				Util.getActivityByName("CameraListActivity").onRefresh(3, data);
				btnOK.setVisibility(View.GONE);				
				break;	
			// Hides the top strip and upper bar unconditionally, unlike the helper methods, which
			// check the current state first.
			case 65:
				LinearLayout ll1 = (LinearLayout)findViewById(R.id.LinearLayout1);
				ll1.setVisibility(View.GONE);
				RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);
				rl1.setVisibility(View.GONE);
				break;
				
			// ll1 and rl1 are the locals declared in case 65. A switch shares one scope, so they
			// are visible here but must be assigned before use, as this case does.
			case 66:
				ll1 = (LinearLayout)findViewById(R.id.LinearLayout1);
				ll1.setVisibility(View.VISIBLE);
				rl1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);
				rl1.setVisibility(View.VISIBLE);

				break;
				
			// Arms OK for the siren page; onClick then sends page 1 to SirenDoutActivity.
			case SETTING_SIREN_DOUT:
				// to show setting image
				Log.d("devtag","MainFrameworkActivity, case SETTING_SIREN_DOUT");
				btnOK.setVisibility(View.VISIBLE);
				OKIndex = SETTING_SIREN_DOUT;
				break;			
				
		}
	}

    /**
     * Destroys the embedded tab activities along with this one.
     */
    @Override
    protected void onDestroy() {
        mLocalActivityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }    
    
    /**
     * Runs a LAN search through the Camera class and logs each UID found. A null or empty result
     * logs nothing, and nothing is returned or stored.
     */
    public void searchLan() {
        st_LanSearchInfo[] arrResp = Camera.SearchLAN();
        if (arrResp != null && arrResp.length > 0) {
            for (st_LanSearchInfo resp : arrResp) 
            {
                // The UID bytes are turned into text with the platform default charset.
                Log.d(TAG, "resp.UID :" + new String(resp.UID));
            }
        }
    }
    
    /**
     * Exit prompt with three choices: quit, run in background, or cancel. The negative button has
     * a null listener, so it only dismisses the dialog.
     */
    public void promptExit(Context con) {

       AlertDialog.Builder ab = new AlertDialog.Builder(con);
       ab.setTitle(getText(R.string.tips_warning));
       ab.setMessage(getText(R.string.dialog_Quit));
       ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialog, int which) {
           	   Log.d(TAG, "=== promptExit");
        	   // Before quitting, the camera list gets pages 14 and 15. Then the process is killed
        	   // after finish(), so nothing in the app keeps running once the user confirms.
        	   Util.getActivityByName("CameraListActivity").onRefresh(14, null);
        	   Util.getActivityByName("CameraListActivity").onRefresh(15, null);
        	   Util.removeActivity();
               finish();
               int pid = android.os.Process.myPid();
               android.os.Process.killProcess(pid);   
           }
       });
       ab.setNeutralButton(R.string.runinbackground, new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialog, int which) {
   			// Launches the home screen as a new task, leaving this activity in the background;
   			// onPause then releases the wake lock.
   			Intent setIntent = new Intent(Intent.ACTION_MAIN);
   			setIntent.addCategory(Intent.CATEGORY_HOME);
   			setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   			startActivity(setIntent); 
       		
           }
       });
       ab.setNegativeButton(R.string.cancel, null);
       ab.show();
	}

	/**
	 * Back is handled on key up and reported as consumed, so the activity is never closed by Back
	 * directly; every other key goes to the default handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bResult = false;
    	switch (keyCode) 
    	{
    	case KeyEvent.KEYCODE_BACK:
			promptExit(MainFrameworkActivity.this);
    		bResult = true;
    		break;
    		
    	default:
    		bResult = super.onKeyUp(keyCode, event);
    	}
    	return bResult;
	}
	
	/**
	 * Builds the photo menu with delete, move and copy. The menu object is created once and shared
	 * with the voice menu, so its items are cleared and its listener replaced on each call, and
	 * repeated opens show no duplicate items.
	 */
	private void initContextMenu() 
	{
   		Resources res = getResources();
		if(iconContextMenu == null){
			iconContextMenu = new IconContextMenu(MainFrameworkActivity.this, MainFrameworkActivity.this.CONTEXT_MENU_ID);
		}
		iconContextMenu.clearItems();	
		iconContextMenu.addItem(res, getText(R.string.optDelete),              -1, CTX_MENU_ITEM_DELETE);
		iconContextMenu.addItem(res, getText(R.string.optMoveSave),            -1, CTX_MENU_ITEM_MOVE_SAVE);
		iconContextMenu.addItem(res, getText(R.string.optCopy),                -1, CTX_MENU_ITEM_COPY);
		iconContextMenu.addItem(res, getText(R.string.cancel),                 -1, CTX_MENU_ITEM_CANCEL);


		iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() 
		{
			public void onClick(int menuId) 
			{		
				// The destination keeps only the file name. For example, a source of
				// /sdcard/snap/IMG_1.jpg splits to a last part IMG_1.jpg, giving <external
				// storage>/dcim/IMG_1.jpg. This runs for every choice, including cancel.
				String[] strSplit = strSourcePath.split("/");
				String strDestPath =Environment.getExternalStorageDirectory().getPath().toString()+"/dcim/"+strSplit[strSplit.length - 1];
				final File srcFile = new File(strSourcePath);
				final File destFile = new File(strDestPath);
				switch(menuId) 
				{
				// Deletes only after the user confirms; the photo viewer is refreshed with page 1
				// only if the file existed and delete returned true.
				case CTX_MENU_ITEM_DELETE:
					new AlertDialog.Builder(MainFrameworkActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getText(R.string.tips_warning))
						.setMessage(getText(R.string.tips_delete_photo_confirm))
						.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int whichButton) {
								
								if (srcFile.exists() == true) {
									if (srcFile.delete() == true)
										Util.getActivityByName("PhotoViewerActivity").onRefresh(1, null);
								}
							}
						}).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
							}
						}).show();
					break;
				// renameTo returns false when it cannot move the file, for example across file
				// systems; then the viewer is not refreshed and the source stays in place.
				case CTX_MENU_ITEM_MOVE_SAVE:
					if (srcFile.exists() == true) {
						if (srcFile.renameTo(destFile) == true) 
							Util.getActivityByName("PhotoViewerActivity").onRefresh(1, null);
					}
					break;
				// Copies in 1 KB blocks until read returns no more bytes. The source stays in
				// place and the viewer is not refreshed; I/O errors are only printed.
				case CTX_MENU_ITEM_COPY:
					Log.d(TAG, "=== source: " + strSourcePath);
					Log.d(TAG, "=== dest: " + strDestPath);
					if (srcFile.exists() == true) 
					{
						Log.d(TAG, "=== exists");
						BufferedInputStream bis;
						BufferedOutputStream bos;
						try 
						{
							bis = new BufferedInputStream( new FileInputStream(srcFile));
							bos = new BufferedOutputStream( new FileOutputStream(destFile));
							byte[] buf = new byte[1024];
							int len = 0;
							while ((len = bis.read(buf)) > 0) 
								bos.write(buf, 0, len);
							bis.close();
							bos.close();
						} catch (FileNotFoundException e) {
							
							e.printStackTrace();
						} catch (IOException e) {
							
							e.printStackTrace();
						}
					}
					break;
				case CTX_MENU_ITEM_CANCEL:
					break;
				}
			}
		});
	}
	
	/**
	 * Builds the listen-mode menu on the same IconContextMenu as the photo menu, replacing its
	 * items and listener. Mute and listen are always offered.
	 */
	private void initContextVoiceMenu() 
	{
   		Resources res = getResources();
		if(iconContextMenu == null){
			iconContextMenu = new IconContextMenu(MainFrameworkActivity.this, MainFrameworkActivity.this.CONTEXT_MENU_ID);
		}
		iconContextMenu.clearItems();	
		// Stays the literal "null" when intModuleIndex is not below the list size; that value also
		// keeps the two-way talk item out.
		String ModuleName = "null";
		if(CameraListActivity.ModuleNameList.size() > intModuleIndex)
		{
			ModuleName = CameraListActivity.ModuleNameList.get(intModuleIndex);
		}
		Log.d(TAG, "ModuleName:"+ModuleName);

		iconContextMenu.addItem(res, getText(R.string.txtMute),            -1, CTX_MENU_ITEM_MUTE);
		iconContextMenu.addItem(res, getText(R.string.txtListen),          -1, CTX_MENU_ITEM_LISTENING);
		// two-way talk is offered only for modules not in this list
		if(!ModuleName.equals("null") && ModuleName != null 
		   && !ModuleName.equals("0101V1") && !ModuleName.equals("0101G1") && !ModuleName.equals("0101T1") && !ModuleName.equals("0101N1") 
		   && !ModuleName.equals("0101W1") && !ModuleName.equals("0102V1") && !ModuleName.equals("0102G1") && !ModuleName.equals("0102V4") 
		   && !ModuleName.equals("0104G1") && !ModuleName.equals("0102G3"))
		{
			iconContextMenu.addItem(res, getText(R.string.txtDoubleSpeaking),  -1, CTX_MENU_ITEM_VOICE_PASSING);		
		}
		

		iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() 
		{
			public void onClick(int menuId) 
			{		
				// Each choice is sent to the live view page as its own page code: mute as 3,
				// listen as 4, two-way talk as 5. Nothing is sent when no live view is registered.
				switch(menuId) 
				{
				case CTX_MENU_ITEM_MUTE:

					if( Util.getActivityByName("LiveViewActivity") != null )
						Util.getActivityByName("LiveViewActivity").onRefresh(3, null);
					break;
				case CTX_MENU_ITEM_LISTENING:
				
					if( Util.getActivityByName("LiveViewActivity") != null )
					{
						Util.getActivityByName("LiveViewActivity").onRefresh(4, null);
					}
					break;
				case CTX_MENU_ITEM_VOICE_PASSING:
				
					if( Util.getActivityByName("LiveViewActivity") != null )
						Util.getActivityByName("LiveViewActivity").onRefresh(5, null);
					break;
				}
			}
		});
	}
	
	/**
	 * Posts a notification with the fixed id HELLO_ID, so a later post replaces the earlier one.
	 * Tapping it starts MainFrameworkActivity through the PendingIntent, and FLAG_AUTO_CANCEL
	 * removes it once tapped.
	 */
	private void showNotification() 
	{
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_menu_microphone, "Hello",
		        System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Context context = getApplicationContext();
		CharSequence contentTitle = "uCareCam";
		CharSequence contentText = "uCareCam is running...";
		Intent notificationIntent = new Intent(this, MainFrameworkActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(HELLO_ID, notification);	
	}	
}
