/*
 * Lists the files on a camera's SD card and opens one of them, talking to the camera through IOTC
 * I/O-control messages. A search button sends a list-page request (type 1302), either for all
 * files or for a one-day date range. Each reply (1303) arrives in receiveIOCtrlData, is posted to
 * the handler and appended to a local log.txt, and each full 1000-byte page asks for the next one
 * at a higher offset. When a shorter page ends the listing, the file is parsed into listFileName,
 * which backs the ListView. Tapping a video sends a play request (1304) whose reply (1305) opens
 * SDCardPlayViewActivity, while a photo opens SDPhotoViewActivity at once; both run as children of
 * the parent TabGroupActivity, and the listener is dropped while they show and registered again in
 * onResume.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Registered as an IOTC listener on the camera whose UID came in the intent; only
 * receiveIOCtrlData does any work, and the frame, session and channel callbacks are empty.
 */
public class SDCardListActivity extends Activity implements IRegisterIOTCListener 
{
	private static final String TAG = "SDCardListActivity";
	
	private ListView listView;
	private DeviceListAdapter adapter;
	/**
	 * Camera from CameraListActivity.CameraList whose UID matches dev_uid; it stays null if none
	 * matches, and then startListFunc sends nothing.
	 */
	private MyCamera mCamera;
	/**
	 * File names parsed from the listing, one per line of log.txt; DeviceListAdapter reads this
	 * list directly rather than keeping a copy.
	 */
	private ArrayList<String> listFileName;
	/**
	 * Spinner shown during a search; it is set back to null once dismissed, and the timeout
	 * message acts only while it is non-null, so whichever comes first, the last page or the
	 * timeout, closes it.
	 */
	private ProgressDialog connectCamDialog = null;
	
	/**
	 * List position of the video whose play request is in flight; the 1305 reply reads the file
	 * name back from this position.
	 */
	private int intPosition = 0;
	protected String strFileName;
	private String mDevUID;
	/**
	 * True while a tap is being acted on, so further taps are ignored until onResume or a failed
	 * or unsupported case sets it back to false.
	 */
	private boolean bCanClick = false;
	/**
	 * Set when a child view opens and the listener is dropped, so onResume knows to register the
	 * listener again on return.
	 */
	private boolean bCanRegisterFlag = false;
	private boolean mIsReturnClick = false;
	
	/**
	 * Byte offset of the next listing page; each search starts it at 0, and it grows by 1000 for
	 * each full page.
	 */
	private int offset = 0;
	
	/**
	 * Stream into log.txt that receives the raw listing bytes; checkLogFile reopens it and the
	 * last page closes it.
	 */
	FileOutputStream fos = null;
    String[] SearchedItem = null;
    /**
     * Reused: it holds the total from a 1303 page header and the reply status from a 1305 reply.
     */
    private int mTotalSize;
    private int mSendSize;
    
    private String filePath;
    File file;
    private DatePicker DatePicker;
    private Button btnDateSearch, btnShowAllFiles;
    private int iMon, iDay, iYear;
    private String sYear, sMon, sDay;
    AlertDialog.Builder adSearch;
    Dialog dialogSearch;
    /**
     * Indexed by month minus one in MonthFix.
     */
    private String[] monthText = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Message code for the search timeout; it shares the handler's what values with the
     * I/O-control types.
     */
    private static final int HANDLE_DIALOG_DISMISS = 90;
    private int mSearchMethod = 0; // 16 means ShowAll, 17 means GetDateList
    /**
     * Twelve digits, YYMMDD twice, giving the same day as start and end of the range sent with
     * request mode 4.
     */
    private String dateRange = ""; // for GetDateList filter
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		// The intent must carry extras; a missing dev_uid leaves mDevUID null, which fails at the
		// first UID comparison below.
		mDevUID = this.getIntent().getExtras().getString("dev_uid");
		listFileName = new ArrayList<String>();
		offset = 0;
		// Prepares an empty log.txt and opens fos; each search button repeats this before sending
		// its first request.
		checkLogFile();
		
		// The first case-insensitive UID match wins; registering on it is what routes the camera's
		// replies into receiveIOCtrlData.
		for(MyCamera camera : CameraListActivity.CameraList)
		{
		    if (mDevUID.equalsIgnoreCase(camera.getUID())) {
		        mCamera = camera;
		        mCamera.registerIOTCListener(this);
		        break;
		    }
		}
		setupViewInit();
	}
	
	/**
	 * Builds a new adapter over listFileName each time; it runs at start-up with an empty list and
	 * again once a listing has been parsed, which is how the new names reach the screen.
	 */
	private void setupView() {
		listView = null;
		adapter = null;
		listView = (ListView) findViewById(R.id.lstCameraList);
		
		adapter = new DeviceListAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(listViewOnItemClickListener);
	}

    @Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// Coming back from a child view allows taps on the list again.
		bCanClick = false;
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("title", getString(R.string.play_sd_card_video));		
		Util.getActivityByName("MainFrameworkActivity").onRefresh(33, data);
		Util.getActivityByName("MainFrameworkActivity").onRefresh(18, null);
		Util.getActivityByName("MainFrameworkActivity").onRefresh(19, null);
		Util.getActivityByName("MainFrameworkActivity").onRefresh(34, null);
		
		// True only after a child view was opened; on the first resume onCreate has already
		// registered the listener.
		if (bCanRegisterFlag == true)
		    mCamera.registerIOTCListener(this);
	}
	
    @Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");

		super.onDestroy();

		// mCamera is null if no camera matched dev_uid.
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
	}
	
	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		
	    
	    super.onPause();
	}
	
	@Override
	protected void onRestart() {
		Log.d(TAG, "onRestart");
		
		super.onRestart();
	}

    @Override
    public void receiveFrameNull() {

    }

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp, int intAudioIndex) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int liveViewCnt, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) 
    {
        // Replies from other cameras are ignored. The reply type becomes msg.what and the payload
        // travels in a Bundle, so handleMessage does the work on the handler's thread rather than
        // the caller's.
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

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity; all list, dialog and file work for replies happens here.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			switch (msg.what) {
			case 1303:
			{
			    Log.d(TAG, "=== AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSDCLISTPAGE_RESP");
	            
	            if (mIsReturnClick) {
	                return;
	            }
	            
	            // Fewer than 8 bytes cannot hold the two 4-byte header fields.
	            if (data == null || data.length < 8) {
	                return;
	            }
			    
			    // Page layout: bytes 0-3 carry the total size, bytes 4-7 the bytes sent in this
			    // page, and the rest is listing text.
			    byte[] byteTotolSize = new byte[4];
	            byte[] byteSendSize = new byte[4];
	            byte[] byteListData = new byte[data.length-8];

	            System.arraycopy(data, 0, byteTotolSize, 0, 4);
	            System.arraycopy(data, 4, byteSendSize, 0, 4);
	            System.arraycopy(data, 8, byteListData, 0, data.length-8);

	            mTotalSize = ByteTranform.byteAryToInt(byteTotolSize, 0);
                mSendSize = ByteTranform.byteAryToInt(byteSendSize, 0);
                
                // A total of -1 returns without closing the dialog, so the 120-second timeout ends
                // the search with the no-content dialog.
                if (mTotalSize == -1) {
                    return;
                }
                
                // Keeps the copy below within the payload: the count may not exceed the bytes
                // after the header.
                if (mSendSize < 0 || mSendSize > byteListData.length) {
                    return;
                }
                
	            // A count of exactly 1000 writes the whole payload; any other count writes only
	            // its first mSendSize bytes, so bytes past the count do not reach log.txt.
	            if (mSendSize == 1000) {
	                ByteTranform.getString(byteListData);

	                try {
                        if (fos != null) {
                            fos.write(byteListData);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
	            } else {
	                byte[] byteTmp = new byte[mSendSize];
	                System.arraycopy(data, 8, byteTmp, 0, mSendSize);
	                ByteTranform.getString(byteTmp);
                    try {
                        if (fos != null) {
                            fos.write(byteTmp);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
	            }
	            
	            Log.d(TAG, "mTotalSize :" + mTotalSize);
	            Log.d(TAG, "mSendSize :" + mSendSize);
	            // A page of 1000 or more means the listing may go on: the offset moves on by 1000
	            // and the same kind of request is sent again. For example, pages of 1000, 1000 and
	            // 340 bytes request offsets 1000 and 2000, and the search stops after the third.
	            // The break leaves fos open and the dialog showing.
	            if (mSendSize >= 1000) {
	                Log.d(TAG, "===== ===== mSendSize >= 1000");
	                offset += 1000;
	                if (mSearchMethod == 16) {
	                    mCamera.sendIOCtrl(0, 1302,
	                            AVIOCTRLDEFs.SMsgAVIoctrlGetSDCListPageReq.parseContent(offset, 2, ""));
	                } else if (mSearchMethod == 17) {
	                    mCamera.sendIOCtrl(0, 1302,
	                            AVIOCTRLDEFs.SMsgAVIoctrlGetSDCListPageReq.parseContent(offset, 4, dateRange));
	                }
	                break;
	            }
	            
	            Log.d(TAG, "===== ===== over");
	            
	            // Dismissing and clearing the dialog here stops the pending timeout from showing
	            // the no-content dialog later.
	            if (connectCamDialog != null) 
                {
                    connectCamDialog.dismiss();
                    connectCamDialog = null;
                }
	            
	            // Closing flushes the listing before handleSDData reads the same file back.
	            try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
	            
	            handleSDData();
			
		    } break;
			case 1305:
			{
                // intPosition was set when the play request was sent, so the list must still hold
                // that entry.
                String strFile = listFileName.get(intPosition);
			    
			    Log.d(TAG, "=== AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PLAYLOCALFILE_RESP");
			    Log.d(TAG, strFile);
			    
    			// 49 bytes are needed to reach the 4-byte field at offset 45.
    			if (data == null || data.length < 49) {
    			    return;
    			}
    			
    			byte[] byteReplyStatus = new byte[4];
    			byte[] byteMaxIndex = new byte[4];
                
    			System.arraycopy(data, 0, byteReplyStatus, 0, 4);
                System.arraycopy(data, 45, byteMaxIndex, 0, 4);
                
    			mTotalSize = ByteTranform.byteAryToInt(byteReplyStatus, 0);
                int intMaxIndex = ByteTranform.byteAryToInt(byteMaxIndex, 0);
                
                 
                Log.d(TAG, "mTotalSize: " + String.valueOf(mTotalSize));
                Log.d(TAG, "intMaxIndex: " + String.valueOf(intMaxIndex));
			    
    			// Status 0 means the camera accepted the play request; any other value shows
    			// "Can't play" and allows taps again.
    			if (mTotalSize == 0)
    			{
			    
    			    Bundle extras;
         
    			    if (strFile.startsWith("VID_") && strFile.endsWith(".avi")) {
    			        // counter ends at the index where the UID matches and stays -1 only when
    			        // CameraList is empty.
    			        int counter = -1;
    			        for(MyCamera camera : CameraListActivity.CameraList)
    			        {
    			            counter++;
    			            if (mDevUID.equalsIgnoreCase(camera.getUID())) {
    			                break;
    			            }
    			        }
             
    			        if (counter == -1) {
    			            return;
    			        }
             
        			    // Device details come from DeviceList at the same index as the matching
        			    // CameraList entry.
        			    extras = new Bundle();
                        extras.putString("dev_uid", CameraListActivity.DeviceList.get(counter).UID);
                        extras.putString("dev_uuid", CameraListActivity.DeviceList.get(counter).UUID);
                        extras.putString("dev_nickname", CameraListActivity.DeviceList.get(counter).NickName);
                        extras.putString("conn_status", CameraListActivity.DeviceList.get(counter).Status);
                        extras.putString("view_acc", CameraListActivity.DeviceList.get(counter).View_Account);
                        extras.putString("view_pwd", CameraListActivity.DeviceList.get(counter).View_Password);
                        extras.putInt("camera_channel", CameraListActivity.DeviceList.get(counter).ChannelIndex);
                        extras.putString("strFile", strFile);
                        // The player starts inside the parent activity, so getParent() must be a
                        // TabGroupActivity or the cast throws.
                        TabGroupActivity parentActivity;
                        parentActivity = (TabGroupActivity)getParent();
                        Intent intent = new Intent();
                        intent.putExtras(extras);
                        intent.setClass(SDCardListActivity.this, SDCardPlayViewActivity.class);
                        parentActivity.startChildActivity("SDCardPlayViewActivity", intent);
                        // The listener is dropped while the player runs, and bCanRegisterFlag
                        // makes onResume register it again.
                        bCanRegisterFlag = true;
                        mCamera.unregisterIOTCListener(SDCardListActivity.this);
				    }
    			}
			    
                else
                {
                    Toast.makeText(getParent(), "Can't play", Toast.LENGTH_SHORT).show();
                    bCanClick = false;
                    return;
                }
			    
			}break;
			// Timeout posted by startListFunc: if no final page has closed the dialog within 120
			// seconds, the search ends with an empty list and the no-content dialog.
			case HANDLE_DIALOG_DISMISS:
			{
		        if (connectCamDialog != null) 
		        {
		        	connectCamDialog.dismiss();
		            connectCamDialog = null;
		            
		            showNoContentDialog();
		        }
			}break;
			}
			super.handleMessage(msg);
		}
	};
	
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
	        // A tap already being acted on blocks any new one.
	        if (bCanClick == true) {
	            return;
	        }
	        
	        int intMode = mCamera.getSessionMode();
	        // Session modes other than 0 and 2 show the relay warning and send nothing; bCanClick
	        // stays false, so the user can tap again.
	        if (intMode != 0 && intMode != 2)
            {
               
                new AlertDialog.Builder(getParent())
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getText(R.string.tips_warning))
                .setMessage(getText(R.string.txtRelayMessage))
                .setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                       
                    }
                })
                .show();
            } else {
      
                bCanClick = true;
                strFileName = listFileName.get(position);

	            if (strFileName.startsWith("VID_") && strFileName.endsWith(".avi")) 
	            {
		            // Kept for the 1305 reply, which looks the name up by this position.
		            intPosition = position;
	                mCamera.sendIOCtrl(0, 
                			1304, 
                			AVIOCTRLDEFs.SMsgAVIoctrlPlayLocalFileReq.parseContent(0, 0, strFileName));
	                
	            } else if (strFileName.startsWith("VID_") && strFileName.endsWith("-1.avi")) {
                    intPosition = position;
                    mCamera.sendIOCtrl(0, 
                            1304, 
                            AVIOCTRLDEFs.SMsgAVIoctrlPlayLocalFileReq.parseContent(0, 0, strFileName));
                } else if (strFileName.startsWith("VID_") && strFileName.endsWith("-2.avi")) {
                    intPosition = position;
                    mCamera.sendIOCtrl(0, 
                            1304, 
                            AVIOCTRLDEFs.SMsgAVIoctrlPlayLocalFileReq.parseContent(0, 0, strFileName));
                } else if (strFileName.startsWith("IMG_") && strFileName.endsWith(".jpg")) {
	                // Photos need no camera request: the viewer gets the UID and the file name and
	                // opens at once.
	                Bundle bundle = new Bundle();
	                bundle.putString("dev_uid", mDevUID);
	                bundle.putString("strFile", strFileName);
	                TabGroupActivity parentActivity;
	                parentActivity = (TabGroupActivity)getParent();
	                Intent intent = new Intent();
	                intent.putExtras(bundle);
	                intent.setClass(SDCardListActivity.this, SDPhotoViewActivity.class);
	                parentActivity.startChildActivity("SDPhotoViewActivity", intent);
	                bCanRegisterFlag = true;
	                mCamera.unregisterIOTCListener(SDCardListActivity.this);
	            } else {
	                // Neither a clip nor a photo: nothing opens, so taps stay allowed.
	                bCanClick = false;
	            }
            }
	    }
	};
	
	/**
	 * Reads log.txt back line by line, with each line adding one name to listFileName, and then
	 * shows either the list or the no-content dialog; a missing file goes straight to the dialog.
	 */
	private void handleSDData() {
	    String fileName;
	    int count;
        // open the file for reading
        FileReader fr;
        try {
            fr = new FileReader(filePath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            showNoContentDialog();
            return;
        }
        
        BufferedReader br = new BufferedReader(fr);
        
        // read each listing line from the file
        try {
            while ((fileName = br.readLine()) != null) {
                Log.d(TAG, "handleSDData(), line = " + fileName);
                // Splitting on single spaces leaves empty tokens where spaces repeat; these are
                // skipped, so count numbers only the real columns.
                String[] strSplit = fileName.split(" "); // split the line on spaces
                StringBuffer strBuff = new StringBuffer("");
                count = 0;
                for (int i = 0; i < strSplit.length; i++) {
                    if (strSplit[i].equals("")) {
                        continue;
                    } else {
                        count++;
                        // Only the last "/" segment of the seventh column is kept, so
                        // /a/b/VID_1.avi gives VID_1.avi; a line with fewer than seven columns
                        // adds an empty string.
                        if (count == 7) { // seventh non-empty column holds the file path
                            String[] sdFileSplit = strSplit[i].split("/"); // split by "/"
                            strBuff.append(sdFileSplit[sdFileSplit.length - 1]);
                        }
                    }
                }
                
                String strTmp = strBuff.toString().trim();
                // Names are added to whatever the list holds; startListFunc cleared it before the
                // search began.
                listFileName.add(strTmp);
                Log.d("test", "fileName: " + strTmp);

            }
            br.close();
            Log.w(TAG, "handleSDData(), listFileName size = " + listFileName.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty result clears the view and reports no content; otherwise a new adapter shows
        // the names.
        if (listFileName.size() == 0) {
            showNoContentDialog();
        } else {
            setupView();
        }
	}
	
    /**
     * Pads 0-9 with a leading zero, so 5 gives "05" and 23 gives "23".
     */
    private String DateFix(int c)   //pad to two digits
    {

        if( c >= 10)
        {
            return String.valueOf(c);
        }else
        {
            return "0"+String.valueOf(c);
        }
    }
    
    /**
     * c must be 1-12, so 3 gives "Mar"; any other value throws ArrayIndexOutOfBoundsException.
     */
    private String MonthFix(int c)   //month number (1~12) to short month name
    {
		return monthText[c-1];
    }
    
    /**
     * Loads the layout, attaches an empty list, and sets the picker and dateRange to today, so a
     * date search works before any date is picked.
     */
    private void setupViewInit() 
    {
    	setContentView(R.layout.main_2);
    	setupView();
    	
    	//Default Date, Year, Month is Today
    	Calendar TodayDate = Calendar.getInstance();
    	iYear = TodayDate.get(Calendar.YEAR);
    	// Calendar.MONTH counts from 0, so 1 is added to get 1-12.
    	iMon = TodayDate.get(Calendar.MONTH) + 1 ;
    	iDay = TodayDate.get(Calendar.DAY_OF_MONTH);
    	sYear = DateFix(iYear);
    	// sMon starts as a month name here, but the date listener later stores a two-digit number
    	// in it; dateRange itself always uses MonFix.
    	sMon = MonthFix(iMon);
    	sDay = DateFix(iDay); 
    	// Today as YYMMDD twice; for example, a year offset of 7, month 3 and day 5 give
    	// 070305070305.
    	dateRange = new StringBuilder(YearFix(iYear - 2000)).append(MonFix(iMon)).append(sDay)
        .append(YearFix(iYear - 2000)).append(MonFix(iMon)).append(sDay).toString();
    	
    	btnDateSearch = (Button) findViewById(R.id.btnDateSearch);
    	btnShowAllFiles = (Button) findViewById(R.id.btnShowAllFiles);
    	DatePicker = (DatePicker) findViewById(R.id.DatePicker);

    	btnShowAllFiles.setOnClickListener(ShowAllFilesListener);
    	btnDateSearch.setOnClickListener(GetDateListener);
    	
     	DatePicker.init(
    		 TodayDate.get(Calendar.YEAR), 
    		 TodayDate.get(Calendar.MONTH), 
    		 TodayDate.get(Calendar.DAY_OF_MONTH), 
    		 new DatePicker.OnDateChangedListener() 
    		 {
    		     @Override
    		     public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
    		     {
    		    	 sYear = DateFix(year);
			    	 // monthOfYear counts from 0, so 1 is added; MonFix pads the result, so sMon
			    	 // becomes numeric from here on.
			    	 sMon = MonFix(monthOfYear + 1);
			    	 sDay = DateFix(dayOfMonth);
			    	 iYear = year;
			    	 iMon = monthOfYear + 1;
			    	 iDay = dayOfMonth;
			    	 Log.w(TAG, "onDateChanged, Date: " + iYear + iMon + iDay);
			    	 
			    	 // reset each time when changing date
			    	 dateRange = "";
			    	 // Rebuilt from the picked date in the same YYMMDDYYMMDD form; YearFix pads a
			    	 // year offset below 10 with a leading zero.
			    	 dateRange = new StringBuilder(YearFix(iYear - 2000)).append(sMon).append(sDay)
			         .append(YearFix(iYear - 2000)).append(sMon).append(sDay).toString();
			    	 
			    	 Log.w(TAG, "onDateChanged, dateRange: " + dateRange);
    		     }
    		 }
    	);
    }
    
    /**
     * Show-all search: a fresh log file, then method 16, which sends request mode 2 with no range
     * from offset 0.
     */
    private View.OnClickListener ShowAllFilesListener = new View.OnClickListener(){
    	
        @Override
        public void onClick(View v) 
        {
        	checkLogFile();
        	mSearchMethod = 16;
        	offset = 0;
        	
            startListFunc();

        }
    };
    
    
    /**
     * Date search: method 17 sends request mode 4 with the dateRange last set from the picker.
     */
    private View.OnClickListener GetDateListener = new View.OnClickListener(){
    	
        @Override
        public void onClick(View v) 
        {
        	checkLogFile();
        	mSearchMethod = 17;
        	offset = 0;
        	
        	Log.w(TAG, "GetDateListener, dateRange: " + dateRange);
        	startListFunc();
        }
    };
    
    /**
     * Does nothing when no camera matched. Otherwise it clears the old names, sends the first page
     * request for the current method, and shows a spinner that back cannot dismiss; its Cancel
     * button changes neither connectCamDialog nor the page requests.
     */
    private void startListFunc() 
    {
    	if(mCamera != null)
        {
            listFileName.clear();	
        	Log.d(TAG, "mCamera......."+ mCamera.getName());
        	
        	if (mSearchMethod == 16) {
        	    mCamera.sendIOCtrl(0, 1302,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetSDCListPageReq.parseContent(offset, 2, ""));
        	} else if (mSearchMethod == 17) {
        	    mCamera.sendIOCtrl(0, 1302,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetSDCListPageReq.parseContent(offset, 4, dateRange));
        	}
        	
        	connectCamDialog = new ProgressDialog(getParent());		
    		connectCamDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		connectCamDialog.setMessage(getString(R.string.txtLoadingInfo));
    		connectCamDialog.setButton(
    			getText(R.string.cancel),
    			new DialogInterface.OnClickListener() {
    	
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	               
    	        }
    			});
    		connectCamDialog.setCancelable(false);
    		connectCamDialog.show();
    		
    		Message msg = new Message();
            msg.what = HANDLE_DIALOG_DISMISS;
            // An earlier search's timeout is removed, so that only this search's own can close its
            // dialog. It acts only if connectCamDialog is still set.
            handler.removeMessages(HANDLE_DIALOG_DISMISS);
            // 120000 ms is two minutes.
            handler.sendMessageDelayed(msg, 120000L);
        }
    }
    
    /**
     * Pads a month number to two digits, so 3 gives "03".
     */
    private String MonFix(int c)   //pad month to two digits
    {

        if( c >= 10)
        {
            return String.valueOf(c);
        }else
        {
            return "0"+String.valueOf(c);
        }
    }
    
    /**
     * Takes the year minus 2000, so 7 gives "07" and 24 gives "24".
     */
    private String YearFix(int c)   //pad two-digit year to two digits
    {

        if( c >= 10)
        {
            return String.valueOf(c);
        }else
        {
            return "0"+String.valueOf(c);
        }
    }
    
    /**
     * Shows listFileName as rows of sd_device_list, each holding one name; the position doubles as
     * the item id.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public final class ViewHolder {
            public TextView title;
        }
 
        public DeviceListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listFileName.size();
        }

        @Override
        public Object getItem(int position) {
            return listFileName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then reused, and the ViewHolder saves the title lookup on
            // reuse.
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.sd_device_list, null);
            	holder = new ViewHolder();
            	holder.title = (TextView) convertView.findViewById(R.id.title);
            	convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(listFileName.get(position));

            return convertView;
        }
    }
    
    /**
     * Empties the list and refreshes the current adapter before showing the dialog, so names from
     * an earlier search disappear; listView was already set by setupViewInit.
     */
    private void showNoContentDialog() {
        listFileName.clear();
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
        
        // A date search names the searched date in the message as year, month number without
        // padding, and padded day.
        if (mSearchMethod == 17) {
            new AlertDialog.Builder(getParent())
            .setMessage("\n\n" + sYear + "/" + iMon + "/" +sDay + ", " + getString(R.string.txtSdNoContentDetail) + ".\n\n")
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                }
            })
            .setCancelable(false)
            .show();
        } else {
            new AlertDialog.Builder(getParent())
            .setMessage("\n\n" + getString(R.string.txtSdNoContentDetail) + ".\n\n")
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                }
            })
            .setCancelable(false)
            .show();
        }
        
    }
    
    /**
     * Chooses log.txt on external storage when it is mounted, else in the cache directory, and
     * starts it empty: an old file is deleted, a missing one is created, and the new
     * FileOutputStream creates or truncates it either way.
     */
    private void checkLogFile() {    
        // Check to see if the external storage (SD Card) is mounted
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          filePath = (Environment.getExternalStorageDirectory().getPath() + "/" + "log.txt");
        }
        else {  // mount failed, use internal cache directory
          filePath = (getCacheDir() + "/" + "log.txt");
        }
    
        file = new File(filePath);
        
        if (file.exists()) { // delete the old version of the log file, if it exists
            file.delete();
          }
        else {
              try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
          }
        
        
          try {
            // the stream of an earlier search (or of onCreate) is closed before a new one opens
            if (fos != null) {
                fos.close();
            }
            fos = new FileOutputStream(file);
          } catch (IOException e) {
            e.printStackTrace();
          }
          
    }
}
