/*
 * Lets the user view and edit the mail settings a camera uses for warning notifications, showing
 * the SMTP form when the "position" extra is 0 and the Gmail form otherwise. onCreate finds the
 * camera and device by UID, sends an I/O-control request of type 1338 and shows a spinner.
 * receiveIOCtrlData forwards camera data to the handler, whose type 1339 branch fills the m_SMTP_
 * and m_GMAIL_ fields and dismisses the spinner, and that dismissal builds the form. The adapters'
 * text watchers write edits back into those same fields, and onRefresh with page 1 sends them all
 * in a type 1340 request; a type 1341 message then shows a toast and goes back. A 30-second
 * timeout message turns the dismissal into a reconnect alert instead.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WarningNotifyMailSettingActivity extends Activity implements IRegisterIOTCListener, Task {
	// this class is used to setup the SMTP or Gmail parameters for warning notification mails

	protected static final int HANDLE_DIALOG_DISMISS = 90;
	private static final String TAG = "WarningNotifyMailSettingActivity";

	private String mDevUID;
	private MyListView mSMTP_LV, mSSL_LV, mGMAIL_LV;
	private MyCamera mCamera;
	private ProgressDialog connectCamDialog;
	private Button button;
	/**
	 * Stays -1 until onCreate reads the extra; 0 selects the SMTP form and any other value the
	 * Gmail form, and its low byte is sent along with the settings.
	 */
	private int position = -1;
	private DeviceInfo mDevice;
	/**
	 * Set only by the timeout message; the spinner's dismiss listener reads it to choose between
	 * building the form and showing the reconnect alert.
	 */
	private boolean connectTimeout = false;
	private String m_SMTP_Domainname;
	private String m_SMTP_Username;
	private String m_SMTP_Passwd;
	private String m_SMTP_From;
	/**
	 * Port and auth stay 0 until a type 1339 message brings non-negative values; auth is also set
	 * to 1 or 0 by the SSL switch.
	 */
	private int m_SMTP_Port = 0;
	private int m_SMTP_Auth = 0;

	private String m_GMAIL_Username;
	private String m_GMAIL_Passwd;

	/**
	 * When true, the SMTP form adds the port row and the auth switch list; only the form's button
	 * sets it, and this class never clears it.
	 */
	private boolean bIsAdvacedSettingEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.addActivity(this);
		// The extras must carry "dev_uid"; a missing "position" reads as 0, which selects SMTP.
		Bundle bundle = this.getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		position = bundle.getInt("position");

		// UIDs match case-insensitively and the first match wins; with no match mCamera stays
		// null, so no request is sent and no listener is registered.
		for (MyCamera tempCamera : CameraListActivity.CameraList) {
			if (mDevUID.equalsIgnoreCase(tempCamera.getUID())) {
				mCamera = tempCamera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}
		for (DeviceInfo device : CameraListActivity.DeviceList) {
			if (mDevUID.equalsIgnoreCase(device.UID)) {
				mDevice = device;
				break;
			}
		}
		// An offline device gets the reconnect alert at once, with no request and no spinner.
		if (!mDevice.Online) {
			showAlert(getText(R.string.dialog_reconnect_msg));
		} else if (mCamera != null) {


            Log.d(TAG, "mCamera......."+mCamera.getName());
			mCamera.sendIOCtrl(0,
					1338,
					AVIOCTRLDEFs.SMsgAVIoctrlGetSMTPInfoReq.parseContent());
			// The timeout is posted before the dialog is shown, but the handler runs on this same
			// thread, so neither it nor a queued reply can be handled before showConnectCamDialog
			// has set connectCamDialog.
			Message msg = new Message();
            msg.what = HANDLE_DIALOG_DISMISS;
            handler.sendMessageDelayed(msg, 30 * 1000);
            showConnectCamDialog();
		}
	} 

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume tells MainFrameworkActivity which title to show, SMTP setup for position 0
		// and Gmail setup otherwise.
		HashMap<String, Object> data = new HashMap<String, Object>();
		if (position == 0) data.put("title", getString(R.string.smtp_setup));
		else data.put("title", getString(R.string.gmail_setup));
		Util.getActivityByName("MainFrameworkActivity").onRefresh(33, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the camera from calling receiveIOCtrlData on a finished activity.
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
	}

	/**
	 * Replaces the whole content view and its adapters each time it runs, so typed values survive
	 * a rebuild only because the watchers have already copied them into the fields.
	 */
	private void setupViewSMTPorGMAILComponent() {
		if (position == 0) {
			setContentView(R.layout.settinglistlayout5);
			this.mSMTP_LV = (MyListView) findViewById(R.id.listviewitem3_1);
			MyEditTextAdapter_SMTP loginAdapter = new MyEditTextAdapter_SMTP(WarningNotifyMailSettingActivity.this,
					getCheckData1());
			this.mSMTP_LV.setAdapter(loginAdapter);
			this.mSMTP_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
			});
			MyListView.setListViewHeightBasedOnChildren(mSMTP_LV);

			if (bIsAdvacedSettingEnabled) {
				mSSL_LV = (MyListView) findViewById(R.id.listviewitem3_2);
				final ArrayList<Map<String, String>> list = getCheckData3();
				final MySwitchAdapter switchAdapter = new MySwitchAdapter(this, list);
				mSSL_LV.setAdapter(switchAdapter);  

				mSSL_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						// Rows of the switch list keep a MySwitchAdapter.ViewSwitchHolder as their
						// tag, which gives access to the row's switch.
						final MySwitchAdapter.ViewSwitchHolder holder = (MySwitchAdapter.ViewSwitchHolder) view.getTag();

						// The switch is toggled first so its new state is what gets recorded in
						// the shared selection map and mapped to m_SMTP_Auth; notifyDataSetChanged
						// then redraws the list.
						holder.mSwitch.toggle();

						MySwitchAdapter.getIsSelected().put(position, holder.mSwitch.isChecked());

						Log.d(TAG, " checked:" + holder.mSwitch.isChecked());

						// getCheckData3 builds a single row, so row 0 is the only case.
						switch (position) {
						case 0:
							if (holder.mSwitch.isChecked())
								m_SMTP_Auth = 1;
							else
								m_SMTP_Auth = 0;
							break;
						}
						switchAdapter.notifyDataSetChanged();
					}
				});

				MyListView.setListViewHeightBasedOnChildren(mSSL_LV);
			}
			
			button = (Button) findViewById(R.id.button);
			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The keyboard is hidden before the rebuild replaces the focused field along
					// with the rest of the view.
					InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
						imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// Setting the flag and rebuilding adds the port row and the auth list while
					// keeping the current field values.
					bIsAdvacedSettingEnabled = true;
					setupViewSMTPorGMAILComponent();
				}				
			});
		} else {
			setContentView(R.layout.settinglistlayout6);
			this.mGMAIL_LV = (MyListView) findViewById(R.id.listviewitem3_1);
			MyEditTextAdapter_GMAIL loginAdapter = new MyEditTextAdapter_GMAIL(WarningNotifyMailSettingActivity.this,
					getCheckData2());
			this.mGMAIL_LV.setAdapter(loginAdapter);
			this.mGMAIL_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) { }
			});
			MyListView.setListViewHeightBasedOnChildren(mGMAIL_LV);
		}
	}

	/**
	 * Row order is fixed: 0 domain, 1 username, 2 password and, in advanced mode, 3 port;
	 * MyEditTextAdapter_SMTP.getView relies on these indexes to know which field each watcher
	 * updates.
	 */
	private ArrayList<Map<String, String>> getCheckData1() {
		// listItem Setup
		ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getString(R.string.smtp_Domainname));
		map.put("edit", m_SMTP_Domainname);
		mylist.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("text", getString(R.string.smtp_Username));
		map1.put("edit", m_SMTP_Username);
		mylist.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("text", getString(R.string.smtp_Passwd));
		map2.put("edit", m_SMTP_Passwd);
		mylist.add(map2);

		if (bIsAdvacedSettingEnabled) {
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("text", getString(R.string.smtp_Port));
			// The port is shown as text, for example 25 becomes "25" and an unset port shows "0".
			map3.put("edit", String.valueOf(m_SMTP_Port));
			mylist.add(map3);
		}
		return mylist;
	}

	/**
	 * Row 0 is the username and row 1 the password, matching the indexes
	 * MyEditTextAdapter_GMAIL.getView writes back to.
	 */
	private ArrayList<Map<String, String>> getCheckData2() {
		// listItem Setup
		ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("text", getString(R.string.gmail_Username));
		map1.put("edit", m_GMAIL_Username);
		mylist.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("text", getString(R.string.gmail_Passwd));
		map2.put("edit", m_GMAIL_Passwd);
		mylist.add(map2);

		return mylist;
	}

	private ArrayList<Map<String, String>> getCheckData3() {
		// listItem Setup
		ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();

		map.put("text", getString(R.string.smtp_Auth));
		map.put("content", "false");
		// Only an auth value of exactly 1 shows as "true"; a value of 2 from the device, for
		// example, shows as "false".
		if (m_SMTP_Auth == 1) map.put("content", "true");
		mylist.add(map);

		return mylist;
	}    

	public void showConnectCamDialog() {
		// This activity runs inside a TabGroupActivity, so the dialog is built on the parent's
		// context and the cancel button navigates through the parent.
		final TabGroupActivity parentActivity = (TabGroupActivity) this.getParent();
		connectCamDialog = new ProgressDialog(this.getParent());
		connectCamDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (position == 0)
			connectCamDialog.setMessage(getString(R.string.roading_camera_information));
		else
			connectCamDialog.setMessage(getString(R.string.roading_camera_information));
		connectCamDialog.setButton(getText(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes itself after a button click, so the dismiss listener
						// is removed first; otherwise cancelling would still build the form or
						// show the alert before going back.
						connectCamDialog.setOnDismissListener(null);
						parentActivity.goBack();
					}
				});
		connectCamDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
							public void onDismiss(DialogInterface dialog) {
								// A reply dismisses the dialog with the flag still false, giving
								// the form; the timeout dismisses it with the flag true, giving
								// the alert.
								if (!connectTimeout) {
									setupViewSMTPorGMAILComponent();
								} else {
									showAlert(getText(R.string.dialog_reconnect_msg));
								}
								// Clearing the reference means a later timeout message finds no
								// dialog and only sets the flag.
								connectCamDialog = null;
							}
						});
		// Not cancelable, so the back key cannot close it; only a reply, the timeout or the cancel
		// button can.
		connectCamDialog.setCancelable(false);
		connectCamDialog.show();
	}

	/**
	 * On OK, disconnects the camera, asks the main, camera list and setting list activities to
	 * refresh for this UID, then calls goBack on the parent four times.
	 */
	public void showAlert(CharSequence message) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mCamera != null) {
					mCamera.disconnect();
				}
				// Refresh CameraList and CameraListView
				Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);

				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("dev_uid", mDevUID);
				Util.getActivityByName("CameraListActivity").onRefresh(16, data);

				Util.getActivityByName("SettingListActivity").onRefresh(16, data);

				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.goBack();
				parentActivity.goBack();
				parentActivity.goBack();
				parentActivity.goBack();
			}
		}).show();
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp, int intAudioIndex) {}
	@Override
	public void receiveFrameNull() {}
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
				int onlineNm, int liveViewCnt, int frameCount, int incompleteFrameCount) {}
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {}
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}
	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel); 
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the main thread's looper; message
	 * types without a case are ignored.
	 */
	private Handler handler = new Handler() {
		byte userInputRemoteHostName[];
		byte userInputEmail_ServerName[];
		byte userInputEMail_UserName[];
		byte userInputEMail_Password[];
		byte userInputEMail_From[];
		byte userInputEMail_Port[];
		byte userInputEMail_Auth[];

		byte byteGmail_UserName[];
		byte Gmail_Password[];

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
			
			switch (msg.what) {
			
			case HANDLE_DIALOG_DISMISS:
				// If the dialog is still showing, dismissing it now leads to the reconnect alert;
				// if a reply already came, only the flag changes.
				connectTimeout = true;
				if (connectCamDialog != null)
					connectCamDialog.dismiss();
				break;
				
			case 1339:

				// The payload is a fixed layout of 228 bytes: 4, 36, 36, 20, 68, 4, 4, 36 and 20
				// bytes at offsets 0, 4, 40, 76, 96, 164, 168, 172 and 208; a shorter array makes
				// System.arraycopy throw.
				userInputRemoteHostName = new byte[4];
				userInputEmail_ServerName = new byte[36];
				userInputEMail_UserName = new byte[36];
				userInputEMail_Password = new byte[20];
				userInputEMail_From = new byte[68];
				userInputEMail_Port = new byte[4];
				userInputEMail_Auth = new byte[4];
				byteGmail_UserName = new byte[36];
				Gmail_Password = new byte[20];

				System.arraycopy(data, 0, userInputRemoteHostName, 0, 4);
				System.arraycopy(data, 4, userInputEmail_ServerName, 0, 36);
				System.arraycopy(data, 40, userInputEMail_UserName, 0, 36);
				System.arraycopy(data, 76, userInputEMail_Password, 0, 20);
				System.arraycopy(data, 96, userInputEMail_From, 0, 68);
				System.arraycopy(data, 164, userInputEMail_Port, 0, 4);
				System.arraycopy(data, 168, userInputEMail_Auth, 0, 4);
				System.arraycopy(data, 172, byteGmail_UserName, 0, 36);
				System.arraycopy(data, 208, Gmail_Password, 0, 20);

				Packet.byteArrayToInt_Little(userInputRemoteHostName);
				int Port = Packet.byteArrayToInt_Little(userInputEMail_Port);
				int Auth = Packet.byteArrayToInt_Little(userInputEMail_Auth);

				String UserInputEmail_ServerName = ByteTranform
						.getString(userInputEmail_ServerName);
				String UserInputEMail_UserName = ByteTranform
						.getString(userInputEMail_UserName);
				String UserInputEMail_Password = ByteTranform
						.getString(userInputEMail_Password);
				String UserInputEMail_From = ByteTranform
						.getString(userInputEMail_From);
				String Gmail_UserName = ByteTranform.getString(byteGmail_UserName);
				String Gamil_Password = ByteTranform.getString(Gmail_Password);

				m_SMTP_Domainname = UserInputEmail_ServerName;
				m_SMTP_Username = UserInputEMail_UserName;
				m_SMTP_Passwd = UserInputEMail_Password;
				m_SMTP_From = UserInputEMail_From;
				
				// A negative decoded value such as -1 becomes "-1", which fails isNumeric, so the
				// previous port or auth value (initially 0) is kept; any value of zero or more is
				// taken.
				if (isNumeric(String.valueOf(Port)))
					m_SMTP_Port = Port;
				if (isNumeric(String.valueOf(Auth)))
					m_SMTP_Auth = Auth;
				
				m_GMAIL_Username = Gmail_UserName;
				m_GMAIL_Passwd = Gamil_Password;
				// Dismissing here, with connectTimeout still false, makes the dismiss listener
				// build the form from the fields just filled.
				if (connectCamDialog != null)
					connectCamDialog.dismiss();
				break;

			case 1341:
				// Hides the keyboard, shows a short toast and goes back one step in the parent.
				InputMethodManager imm = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()) {
					imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				Toast.makeText(WarningNotifyMailSettingActivity.this.getParent(),
										getText(R.string.dialog_setmail_success), Toast.LENGTH_SHORT).show();
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.goBack();
				break;
			}
		}
	};

	/**
	 * Shows the rows from getCheckData1 as a label plus an editable box, and writes each edit back
	 * into the activity field that matches the row's index.
	 */
	public class MyEditTextAdapter_SMTP extends BaseAdapter {
		private LayoutInflater mInflater = null;
		public ArrayList<HashMap<String, String>> mData;
		private int mPosition;
		protected static final String TAG = "MyEditTextAdapter_SMTP";

		public MyEditTextAdapter_SMTP(Context c, List<?> data) {
			mData = (ArrayList<HashMap<String, String>>) data;
			this.mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_itemedit, null);
				holder.tv = (TextView) convertView.findViewById(R.id.list_item_edittxt);
				holder.et = (EditText) convertView.findViewById(R.id.list_item_editcontent);
				
				// Placeholder hints and the number input type are applied only when a row is first
				// inflated; a hint appears only when the matching field is an empty string.
				if(position==0 && m_SMTP_Domainname.equals("")) 
					holder.et.setHint("smtp.example.com");
				if(position==1 && m_SMTP_Username.equals("")) 
					holder.et.setHint("example@xxx.com");
				if(position==2 && m_SMTP_Passwd.equals("")) 
					holder.et.setHint("password");
				if(position==3) holder.et.setInputType(InputType.TYPE_CLASS_NUMBER);  
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(mData.get(position).get("text"));
			// A reused row drops the watcher of the position it showed before, so only this
			// position's watcher is on it.
			holder.et.removeTextChangedListener(holder.watcher);
			// The text is set while no watcher is attached, so filling the row does not write back
			// into any field.
			holder.et.setText(mData.get(position).get("edit"));
			holder.et.addTextChangedListener(holder.watcher = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					Log.d(TAG, "position =" + mPosition);
					// The watcher captures getView's position, so each one updates the field of
					// the row it was attached for.
					if (position == 0) {
						m_SMTP_Domainname = arg0.toString();
						Log.d(TAG, "Domainname =" + m_SMTP_Domainname);
					} else if (position == 1) {
						m_SMTP_Username = arg0.toString();
						Log.d(TAG, "Username =" + m_SMTP_Username);
					} else if (position == 2) {
						m_SMTP_Passwd = arg0.toString();
						Log.d(TAG, "Passwd changed");
					} else if (position == 3) {
						// The port changes only for non-empty digits, so clearing the box keeps
						// the last valid port.
						if (isNumeric(arg0.toString()))
							m_SMTP_Port = Integer.parseInt(arg0.toString());
						Log.d(TAG, "Port =" + m_SMTP_Port);
					} 
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv;
			public EditText et;
			public TextWatcher watcher;
		}
	}
	
	/**
	 * Same scheme as the SMTP adapter, over the two Gmail rows from getCheckData2.
	 */
	public class MyEditTextAdapter_GMAIL extends BaseAdapter {
		private LayoutInflater mInflater = null;
		public ArrayList<HashMap<String, String>> mData;
		private int mPosition;
		protected static final String TAG = "MyEditTextAdapter_SMTP";  

		public MyEditTextAdapter_GMAIL(Context c, List<?> data) {
			mData = (ArrayList<HashMap<String, String>>) data;
			this.mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_itemedit, null);
				holder.tv = (TextView) convertView.findViewById(R.id.list_item_edittxt);
				holder.et = (EditText) convertView.findViewById(R.id.list_item_editcontent);
				if(position==0 && m_GMAIL_Username.equals("")) 
					holder.et.setHint("example@gmail.com");
				if(position==1 && m_GMAIL_Passwd.equals("")) 
					holder.et.setHint("password");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(mData.get(position).get("text"));
			// The previous watcher is removed and the text set before the new watcher is added, so
			// neither the reused row's old watcher nor this one fires on the refill.
			holder.et.removeTextChangedListener(holder.watcher);
			holder.et.setText(mData.get(position).get("edit"));
			holder.et.addTextChangedListener(holder.watcher = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					Log.d(TAG, "position =" + mPosition);
					if (position == 0) {
						m_GMAIL_Username = arg0.toString();
						Log.d(TAG, "Username =" + m_GMAIL_Username);
					} else if (position == 1) {
						m_GMAIL_Passwd = arg0.toString();
						Log.d(TAG, "Passwd changed");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv;
			public EditText et;
			public TextWatcher watcher;
		}
	}

	/**
	 * Accepts only non-empty strings of ASCII digits: "587" is true, while "", "5a" and "-1" are
	 * false.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (str.equals("") || !isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * int3 to int0 return byte 3 down to byte 0 of x by shifting and truncating; for 0x12345678
	 * they give 0x12, 0x34, 0x56 and 0x78.
	 */
	private static byte int3(int x) {
		return (byte) (x >> 24);
	}

	private static byte int2(int x) {
		return (byte) (x >> 16);
	}

	private static byte int1(int x) {
		return (byte) (x >> 8);
	}

	private static byte int0(int x) {
		return (byte) (x >> 0);
	} 

	@Override
	public void onRefresh(int page, HashMap<String, Object> data) {
		switch (page) {
		case 1:
			mCamera.sendIOCtrl(
					0,
					1340,
					AVIOCTRLDEFs.SMsgAVIoctrlSetSMTPInfoReq.parseContent(
									m_SMTP_Domainname, m_SMTP_Username, m_SMTP_Passwd,
									m_SMTP_From, m_SMTP_Port, m_SMTP_Auth, 
									m_GMAIL_Username, m_GMAIL_Passwd,int0(position)));
			break;
		} 
	} 
}
