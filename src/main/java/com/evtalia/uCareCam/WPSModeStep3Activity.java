/*
 * Waits for a camera to appear on the LAN after WPS. Next opens a spinner dialog and starts a
 * Timer whose background thread calls searchLan. searchLan runs Camera.SearchLAN, stores the found
 * UIDs in listUid and dismisses the dialog on success. The dialog's dismiss listener stops polling
 * and, when intUid is at least 1, passes the UID list to SelectUidActivity. If nothing turns up in
 * time, the timer posts MESSAGE_SHOW_ALERT so the main thread dismisses the dialog and shows the
 * failure alert; the flags, counters and dialog are shared by both threads.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WPSModeStep3Activity extends Activity implements View.OnClickListener
{
	private static final String TAG = "WPSModeStep3Activity";
	private ProgressDialog dialog = null;

	private Button btnNext;
	private TextView txtStep;
	private TextView txtStepContent;
	private Timer mConnectCamTimer;
	/**
	 * Holds the UIDs from the latest successful search. A search that finds nothing leaves it
	 * unchanged.
	 */
	private ArrayList<String> listUid = new ArrayList<String>();
	/**
	 * connectTime grows by 5 on each timer tick and is reset to 0 on every Next press.
	 */
	int SettingStep, btnIndex, connectTime;
	String strUid;
	/**
	 * Number of cameras found by the latest search. The dismiss listener navigates only when this
	 * is at least 1.
	 */
	int intUid = 0;
	private class SearchResult
	{
		public String	UID;
		@SuppressWarnings("unused")
		public SearchResult(String uid)
		{
			this.UID = uid;
		}
	}
	private long preTime = 0;
	/**
	 * True while a search attempt is running. Next sets it and the dismiss listener clears it, so
	 * any tick that still fires afterwards does nothing.
	 */
	boolean bisConnectedTimeRun = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupViewComponent();
	}

	public void setupViewComponent()
	{
		setContentView(R.layout.setting_step);

		txtStep = (TextView) findViewById(R.id.txtStep);
		txtStepContent = (TextView) findViewById(R.id.txtStepContent);

		txtStep.setText(getText(R.string.step_4));
		txtStepContent.setText(getText(R.string.step_4wps_info));

		btnNext = (Button) findViewById(R.id.btnNext1);
		btnNext.setOnClickListener(this);

	}

	protected static final int MESSAGE_SHOW_ALERT = 0x01;
	/**
	 * The handler is built with the activity on the main thread. MESSAGE_SHOW_ALERT therefore
	 * moves the failure alert from the timer thread onto the UI thread.
	 */
	private final Handler		mHandler			= new Handler()
													{

														@Override
														public void handleMessage(Message msg)
														{
															switch (msg.what)
															{
																case MESSAGE_SHOW_ALERT:
																{
																	// The dialog is dismissed first. Its listener then
																	// stops the timer, and because no camera was found
																	// it does not navigate.
																	if (dialog != null)
																	{
																		dialog.dismiss();
																		dialog = null;
																	}

																	showAlert(getText(R.string.dialog_wps_fail), getText(R.string.ok));

																	break;
																}
															}
														}
													};
	public int searchLan()
	{
		st_LanSearchInfo[] arrResp = Camera.SearchLAN();
		int counter = 0;

		btnNext.setEnabled(true);

		if (arrResp != null && arrResp.length > 0)
		{
			listUid.clear();

			for (st_LanSearchInfo resp : arrResp)
			{
				// trim strips surrounding characters up to U+0020, which includes any NUL padding
				// in the UID buffer.
				listUid.add(new String(resp.UID).trim());
				counter++;
			}

			// The list and the count are set before the dismissal: its listener reads them on the
			// main thread.
			intUid = arrResp.length;
			if (dialog != null)
			{
				dialog.dismiss();
				dialog = null;
			}

			// Returns the number of cameras found. When SearchLAN gives null or an empty array it
			// returns 0 and keeps listUid as it was.
			return arrResp.length;
		}
		else
		{
			return 0;
		}
	}

	private Runnable connectRunnable = new Runnable()
	{
		public void run()
		{
			if(bisConnectedTimeRun)
			{
				if (connectTime >= 20)
				{
					if(dialog != null){
						dialog.dismiss();
						dialog = null;
					}
					showAlert(getText(R.string.dialog_wps_fail), getText(R.string.ok));
				}else
				{
					Log.d(TAG, "connectTime ="+connectTime);
					intUid = searchLan();
					if(intUid < 1)
					{
						connectTime = connectTime + 5;
						mHandler.postDelayed(connectRunnable, 5*1000);
					}
				}
			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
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
		// Resetting these on every press gives a retry the full time budget and no stale count
		// from an earlier attempt.
		connectTime = 0;
		bisConnectedTimeRun = true;
		intUid = 0;
		showRouterModeDialog();
	}

	public void showAlert(CharSequence message, CharSequence btnTitle)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(btnTitle, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				TabGroupActivity parentActivity = (TabGroupActivity) WPSModeStep3Activity.this.getParent();
				// Pops three levels off the parent's child stack.
				parentActivity.goBack();
				parentActivity.goBack();
				parentActivity.goBack();
			}
		}).show();
	}

	public void showRouterModeDialog()
	{
		dialog = new ProgressDialog(this.getParent());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getText(R.string.dialog_searchcam_router));
		// The Cancel listener is empty, but pressing the button still dismisses the dialog. That
		// runs the dismiss listener below, which stops the search.
		dialog.setButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				bisConnectedTimeRun = false;
				mConnectCamTimer.cancel();
				mConnectCamTimer = null;
				// The UID list is passed on under "uidlist" only when at least one camera was
				// found. Otherwise the screen stays put and Next can start a new attempt.
				if(intUid >= 1)
				{
					TabGroupActivity parentActivity = (TabGroupActivity) WPSModeStep3Activity.this.getParent();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("uidlist", listUid);
					intent.putExtras(bundle);
					intent.setClass(WPSModeStep3Activity.this, SelectUidActivity.class);
					parentActivity.startChildActivity("SelectUidActivity_2-4", intent);
				}

			}
		});
		dialog.setCancelable(false);
		dialog.show();

		// Started once the dialog shows, which a camera found at the first tick dismisses. First
		// tick after 1 ms, then every 10 s. Each tick below 30 adds 5 to connectTime, so the
		// alert is sent on the 7th tick, about 60 s in (0, 5, …, 30).
		mConnectCamTimer = new Timer();
		mConnectCamTimer.schedule(new ConnectTimerTask(), 1, 10000);
	}

	private class ConnectTimerTask extends TimerTask
	{

		@Override
		public void run()
		{
			Log.d(TAG, "test");
			if(bisConnectedTimeRun)
			{
				// The LAN search runs on the timer's own thread on every tick, before the
				// elapsed-time check.
				intUid = searchLan();
				Log.d(TAG, "intUid:"+String.valueOf(intUid));

				if (connectTime >= 30)
				{
					Message msgFile = mHandler.obtainMessage(MESSAGE_SHOW_ALERT);
					mHandler.sendMessage(msgFile);
				}
				else
				{
					connectTime = connectTime + 5;
				}

			}
		}

	}


}
