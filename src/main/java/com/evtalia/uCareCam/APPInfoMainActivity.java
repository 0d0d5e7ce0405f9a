/*
 * Builds the app information screen from two lists. The first is clickable, and its three rows
 * open child screens through the parent TabGroupActivity. The second is disabled and shows the
 * version name, free space at /sdcard and bytes used under /sdcard/uCareCam. onCreate measures
 * storage and reads the version before building the views. onResume sends a title to
 * MainFrameworkActivity and builds the views again, so the storage figures shown are always those
 * taken in onCreate.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * APP Info主頁 Activity
 */
public class APPInfoMainActivity extends Activity {
 
	private static final String TAG = "APPInfoMainActivity";
	private MyListView APPDirectionLV;
	private MyListView APPInfoLV;
    
	private ArrayList<Map<String, String>> directionListData;
	private ArrayList<Map<String, String>> infoListData;
	private SimpleAdapter simpleAdapter;
	
	private String str_sdcard="/sdcard";
	private String str_woweasycam="/sdcard/uCareCam";
	/**
	 * Stays null when the package lookup fails.
	 */
	String  versionName;
	long  sdSize;
	long  fileSize;
    
    /**
     * 當Activity被初始開啟時被呼叫的方法, 設定所有相關的view與變數值, 並取得儲存空間與APP版本資訊
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		sdSize = FileFolder_Free_Size(str_sdcard);
		fileSize = FileFolder_Used_Size(str_woweasycam);

        try {
        	versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        setupViewComponent();
    }
    
    /**
     * 當系統中畫面位於前景時間把Activity顯示出來會被呼叫，此方法被呼叫時代表使用者可以看到此畫面了
     */
    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("title", getString(R.string.app_info));
		Util.getActivityByName("MainFrameworkActivity").onRefresh(40, m);
        // setupViewComponent calls setContentView, so each resume replaces the layout and both
        // adapters.
        setupViewComponent();
    }
	
    /**
     * 設定畫面與兩組選單
     */
    public void setupViewComponent() {
    	setContentView(R.layout.settinglistlayout2);
    	
		APPDirectionLV = (MyListView) findViewById(R.id.listviewitem2_1);
		simpleAdapter = getDirectionSimpleAdapter();
		APPDirectionLV.setAdapter(simpleAdapter);
		APPDirectionLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent must be a TabGroupActivity, or the cast throws. The cases follow the
                // row order added in getDirectionSimpleAdapter, so the two must change together.
                TabGroupActivity parentActivity = (TabGroupActivity) APPInfoMainActivity.this.getParent();
                switch(position){
                case 0:
                	Intent intent_ui_temp = new Intent();
    				intent_ui_temp.setClass(APPInfoMainActivity.this, APPModeActivity.class);
    				parentActivity.startChildActivity("APPModeActivity", intent_ui_temp);
                	break;
                case 1:
                //App Quick Install guide
                	Intent intent_QG = new Intent();
    				intent_QG.setClass(APPInfoMainActivity.this, APPQuickGuideActivity.class);
    				parentActivity.startChildActivity("APPQuickGuideActivity", intent_QG);
                	break;
                case 2:
                //App Function DES
                	Intent intent_Profile = new Intent();
    				intent_Profile.setClass(APPInfoMainActivity.this, APPProfileActivity.class);
    				parentActivity.startChildActivity("APPProfileActivity", intent_Profile);     	
                	break;
                }
            }
        });
      
		MyListView.setListViewHeightBasedOnChildren(APPDirectionLV);
		
		APPInfoLV = (MyListView) findViewById(R.id.listviewitem2_2);
		// Disabled and given no listener, this list only displays values.
		APPInfoLV.setEnabled(false);
    	APPInfoLV.setAdapter(getInfoSimpleAdapter());
    	MyListView.setListViewHeightBasedOnChildren(APPInfoLV);
    }

    /**
     * 建立APP Info選單第一群組選單SimpleAdapter
     */
    private SimpleAdapter getDirectionSimpleAdapter (){
    	// Row order sets the positions handled in onItemClick: 0, 1 and 2.
    	directionListData = new ArrayList<Map<String, String>>();
    	Map<String, String> map ;
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.app_ui_templates));
		directionListData.add(map);
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.app_quick_install_quide));
		directionListData.add(map);
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.app_funtion_des));
		directionListData.add(map);

		SimpleAdapter adapter = new SimpleAdapter(this, 
				directionListData, 
				R.layout.list_item,
                new String[] {"text"}, 
                new int[] {R.id.tv_list_item});
        return adapter;
    }
    
    /**
     * 建立APP Info選單第二群組選單SimpleAdapter
     */
    private SimpleAdapter getInfoSimpleAdapter (){
    	infoListData = new ArrayList<Map<String, String>>();
	    // Each size becomes a number and unit pair, joined with a space below.
	    String[] sdAvailable = fileSize(sdSize);
	    String[] fileUsed = fileSize(fileSize);
	    
    	Map<String, String> map ;
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.app_verinfo));
		map.put("content", versionName);
		infoListData.add(map);
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.app_avacapcity));
		map.put("content", sdAvailable[0] + " " + sdAvailable[1]);
		infoListData.add(map);
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.app_used_space));
		map.put("content", fileUsed[0] + " " + fileUsed[1]);
		infoListData.add(map);

		// The keys text and content fill the two TextViews in the same order.
		SimpleAdapter adapter = new SimpleAdapter(this, 
				infoListData, 
				R.layout.list_itemtxt,
                new String[] {"text","content"}, 
                new int[] {R.id.txt_list_item, R.id.txtlist_item_content});
        return adapter;
    }

	//Filefolder allow space
	public long FileFolder_Free_Size(String FodlerString){
		File path = new File(FodlerString);
        // Free bytes are available blocks times block size, both held in long before multiplying,
        // so 1000 blocks of 4096 give 4096000 without int overflow.
        StatFs stat = new StatFs(path.getPath());
        long nBlocSize = stat.getBlockSize();
        long nAvailaBlock = stat.getAvailableBlocks();
        long nSDFreeSize = nAvailaBlock * nBlocSize;
        return nSDFreeSize;
	}
	// Sum of file sizes one level below each sub folder; a folder that cannot be listed counts 0
	public long FileFolder_Used_Size(String FodlerString){
		long total_length =0;
		int i;
		
        File path = new File(FodlerString);
        
		// A path that is missing or is not a directory gives 0.
		if (path.isDirectory()) {
			File[] file = path.listFiles();
			for (i = 0; file != null && i < file.length; i++) {
				if (file[i].isDirectory()) {
					File[] inner_file = file[i].listFiles();
					for (int j = 0; inner_file != null && j < inner_file.length; j++) {
						// Entries at this level that are folders add their own File.length, not
						// the size of their contents.
						total_length = total_length + inner_file[j].length();
					}
				}
			}
		}
		Log.d(TAG, "total_length =" + total_length);
		return total_length;
	}

	//For SDCARD exsit
	public boolean Sdcard_Exsit()
	{
		// True only when the external storage state is MEDIA_MOUNTED.
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)==true ? true :  false);
	}

	/**
	 * 將容量由 long字串輸出成Ｋ、Ｍ、Ｇ 等單位
	 */
	private String[] fileSize(long SizeTtlLength){
        String unit = "";
        double sizetemp = SizeTtlLength;
        if(sizetemp > 1024){
            unit = "KB";
            sizetemp = sizetemp / 1024;
            if(sizetemp > 1024){
                unit = "MB";
                sizetemp = sizetemp / 1024;
                if(sizetemp > 1024){
                    unit = "GB";
                    sizetemp = sizetemp / 1024;
                }
            }
        }
        // One decimal place, rounded half up, with at least one integer digit, so 0 bytes shows as
        // 0.0.
        DecimalFormat formatter = new DecimalFormat("#0.0");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        String[] fileString = {formatter.format(sizetemp),unit};
        return fileString ;
    }
}
