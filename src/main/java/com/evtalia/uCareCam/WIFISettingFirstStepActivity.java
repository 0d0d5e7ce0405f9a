/*
 * First screen of the Wi-Fi setup flow, shown as a child inside a TabGroupActivity. onCreate wires
 * both buttons to onClick, opens the airplane mode settings if that mode is on, and switches Wi-Fi
 * on through WifiManager. Each accepted click builds an explicit intent for either the normal or
 * the WPS second step. It then asks the parent to start that step as a child under a fixed id
 * string.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class WIFISettingFirstStepActivity extends Activity implements View.OnClickListener
{
	private WifiManager	mWifiManager;
	private Button btnNormal;
	private Button btnWPS;
	private static final String TAG = "WIFISettingFirstStepActivity";
	/**
	 * Time of the last accepted click, with 0 meaning none yet. A click less than 500 ms after it
	 * is dropped, so clicks at 1000, 1300 and 1600 ms start a child only at 1000 and 1600.
	 */
	private long preTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{ 
		Log.d(TAG, "onCreate....");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstsetting);
		// Must be set before OpenWifi runs at the end of onCreate, because OpenWifi dereferences
		// it.
		mWifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		btnNormal = (Button) findViewById(R.id.btnNormal);
		btnWPS = (Button) findViewById(R.id.btnWPS);
		
		btnNormal.setOnClickListener(this);
		btnWPS.setOnClickListener(this);
		
		// When AIRPLANE_MODE_ON reads 1, this opens the airplane mode settings screen and shows a
		// short toast. Wi-Fi is switched on afterwards either way.
		if(IsAirModeOn(this))
		{
			setAirplaneMode(this, false);
			Toast.makeText(this.getParent(), getText(R.string.dialog_TurnOff_FlightMode), Toast.LENGTH_SHORT).show();
		}
		
		OpenWifi();
	}
	
	@Override
	public void onClick(View v)
	{
		if(preTime == 0)
		{
			preTime = System.currentTimeMillis();
		}else
		{
			if(System.currentTimeMillis() - preTime < 500)
			{
				return;
			}
			else
			{
				preTime = System.currentTimeMillis();
			}
		}
		
		Intent intent;
		// The cast requires this activity to run inside a TabGroupActivity. The chosen step is
		// pushed onto the parent's child stack instead of being started directly.
		TabGroupActivity parentActivity = (TabGroupActivity)this.getParent();
		
		switch(v.getId())
		{
			case R.id.btnNormal:
				intent = new Intent();
				intent.setClass(this, NomalModeStep2Activity.class);
				parentActivity.startChildActivity("NomalModeStep2Activity_1-2", intent);
				break;
			case R.id.btnWPS:
				intent = new Intent();
				intent.setClass(this, WPSModeStep2Activity.class);
				parentActivity.startChildActivity("WPSModeStep2Activity_2-1", intent);
				break;
		}
	}
	
	
	@Override
	protected void onDestroy()
	{
		Log.d(TAG, "onDestroy....");
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onResume()
	{
		Log.d(TAG, "onResume....");
		super.onResume();
	}
	
	public void OpenWifi()
	{
		// setWifiEnabled is only requested when Wi-Fi is off, so an already enabled radio is left
		// alone.
		if(!mWifiManager.isWifiEnabled())
			mWifiManager.setWifiEnabled(true);
	}
	
	/**
	 * 检测飞行模式是否开启
	 */
	public boolean IsAirModeOn(Context context)
	{
		
	    // Reads the system setting with a default of 0, so an absent value counts as off.
	    return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	};
	
	/** 
     * 设置飞行模式 
     */  
    public static void setAirplaneMode(Context context, boolean enabling) {  
    	// Stores "0" (off); since API 17 the setting is global and this write is ignored. Only the
    	// system may send ACTION_AIRPLANE_MODE_CHANGED, so this opens the airplane mode settings,
    	// where the user turns it off.
    	Settings.System.putString(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, "0");
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);  
        
        context.startActivity(intent); 
    }  
}
