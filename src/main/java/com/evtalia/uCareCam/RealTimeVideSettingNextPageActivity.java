/*
 * Shows a second-level camera settings page that lets the user pick video options and sends the
 * choices back to the previous settings page. The intent extras give the device UID, credentials
 * and the current status values, and the "item" extra chooses the layout: 0 builds the frame-mode
 * and resolution lists, 1 builds the light and frequency lists. Each list is a SimpleAdapter over
 * maps with "text" and "img" keys, and a click moves the checkbox image and rewrites the matching
 * status field. When onRefresh is called with page 1, the status values and their sum go to
 * RealTimeVideSettingActivity and this page closes through its TabGroupActivity parent.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RealTimeVideSettingNextPageActivity extends Activity implements Task {
	
	private MyCamera mCamera = null;
	private String mDevUID = null;
	private String mAcc;
	private String mPwd;
	private TextView txtFrame;
	private TextView txtResolution;
	private TextView txtLight;
	private TextView txtFrequency;
	private MyListView QualityModeLV;
	private MyListView VideoQualityLV;
	private MyListView LightLV;
	private MyListView FrequencyLV;
	
	/**
	 * Backing data for the four adapters, each rebuilt from scratch whenever its getter runs;
	 * ChangeCheckImg edits these maps in place.
	 */
	private ArrayList<Map<String, Object>> checkModeListData; 
	private ArrayList<Map<String, Object>> checkQualityListData;
	private ArrayList<Map<String, Object>> checkLightListData;
	private ArrayList<Map<String, Object>> checkFrequencyListData;
	
	SimpleAdapter modeAdapter;
	SimpleAdapter qualityAdapter;
	SimpleAdapter lightAdapter;
	SimpleAdapter frequancyAdapter;
	
	/**
	 * Row numbers that are currently checked, one per list, so a click can uncheck the old row
	 * before checking the new one.
	 */
	private int modeIndex = 0;
	private int qualityIndex = 0;
	private int lightIndex = 0;
	private int frequancyIndex = 0;
	/**
	 * Starts at -1 so that, after the search loop in onCreate, it holds the zero-based position of
	 * the matching camera; it is used to index CameraListActivity.ModuleNameList.
	 */
	private int intIndex = -1 ;
	private static final String TAG = "RealTimeVideSettingNextPageActivity";

	private long Status_DispTime_Switch;
	private long Status_MicOnOFF_Switch;
	private long Status_Image_Switch;
	private long Status_ImageSetting; // 0: motion/image detection, 16: image quality priority
	private long Status_Frequency; // 0: 60, 1: 50
	private long Status_Resolution; // 0: 640, 32: 320,96: 1280
	private long Status_LightDetection; // 0: for auto, 128: for on, 256: for off
	private int total_imagesetting_command = 0;
	/**
	 * Set by insertModelName before the resolution rows are built; when false the resolution list
	 * has only two rows.
	 */
	private boolean isVisiable_1280_720 = false;
	/**
	 * Which page to show, taken from the "item" extra: 0 for video quality, 1 for light and
	 * frequency.
	 */
	int item ;

	
	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		Log.w("Morgan", "onResume");
		
		Util.addActivity(this);
		
		// Bundle.getLong returns 0 for a missing key, so an absent status extra reads the same as
		// the "0" choice in each list.
		Bundle bunExtra = getIntent().getExtras();
		mDevUID = bunExtra.getString("dev_uid");
		mAcc = bunExtra.getString("view_acc");
		mPwd = bunExtra.getString("view_pwd");
		
		// Find the position of this camera in the camera list
		for( MyCamera tempCamera: CameraListActivity.CameraList ){
			
			// Incremented before the comparison, so the break leaves intIndex at the position of
			// the matched camera.
			intIndex++;
			
			if( mDevUID.equalsIgnoreCase(tempCamera.getUID()) ){
				break;
			}			
	
		}	
		
		Log.d(TAG, "======== mPwd set="+(mPwd != null));
		
		Status_DispTime_Switch = bunExtra.getLong("Status_DispTime_Switch");
		Status_MicOnOFF_Switch = bunExtra.getLong("Status_MicOnOFF_Switch");
		Status_Image_Switch = bunExtra.getLong("Status_Image_Switch");
		Status_ImageSetting = bunExtra.getLong("Status_ImageSetting");
		Status_Frequency = bunExtra.getLong("Status_Frequency");
		Status_Resolution = bunExtra.getLong("Status_Resolution");
		Status_LightDetection = bunExtra.getLong("Status_LightDetection");
		
		item = bunExtra.getInt("item");
		// Only one setup method runs; for any other item value no layout is set and every list
		// field stays null.
		if(item == 0)setupViewVideoQualityComponent();
		else if (item == 1)setupViewFrequencyComponent();
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	
		// Page 33 of MainFrameworkActivity gets the title for this page, chosen by the same item
		// value that chose the layout.
		HashMap<String, Object> map = new HashMap<String, Object>();
		if(item == 0){
			map.put("title", getString(R.string.video_quality));
			Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);
		}
		else if (item == 1){
			map.put("title", getString(R.string.light_setting));
			Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);
		}
			
	}
	/**
	 * Adds the seven status values into one int. For example 16 (image quality priority) + 32 (320
	 * resolution) + 1 (50 Hz) + 128 (light on), with the three switches at 0, gives 177. The long
	 * sum is narrowed by intValue, so only its low 32 bits are kept.
	 */
	public void getTotalcommand(){
		
		Long temp = new Long(Status_DispTime_Switch+
				Status_MicOnOFF_Switch+
				Status_Image_Switch+
				Status_ImageSetting+
				Status_Frequency+
				Status_Resolution+
				Status_LightDetection);	
		total_imagesetting_command = temp.intValue();
	}
	
	/**
	 * Sets the "img" entry of one row to the on or off checkbox and redraws the list. The cast to
	 * HashMap holds because every row map is built as a HashMap.
	 */
	private void ChangeCheckImg(SimpleAdapter la, int selectedItem, boolean b){
    	
		HashMap<String, Object> map = (HashMap<String, Object>) la.getItem(selectedItem);
		if(b){
			map.put("img", R.drawable.checkbox_on);
		}else{
			map.put("img",R.drawable.checkbox_off);
		}
		
		la.notifyDataSetChanged();
		   	
	}


    /**
     * Two rows: motion/image detection, checked when Status_ImageSetting is 0, and image quality
     * priority, checked when it is 16. If neither value matches, no row is checked and modeIndex
     * keeps its earlier value.
     */
    private SimpleAdapter getModeSimpleAdapter(){
    	checkModeListData = new ArrayList<Map<String, Object>>(); 
    	
    	Log.d(TAG, " Status_ImageSetting ="+Status_ImageSetting);
    	
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("text", getString(R.string.motion_image_detection));
    	if(Status_ImageSetting == 0)
    	{
    		map.put("img", R.drawable.checkbox_on);
    		modeIndex = 0;
    	}
    	else 
    		map.put("img",R.drawable.checkbox_off);
		
    	checkModeListData.add(map);
		
		map = new HashMap<String, Object>(); 
		map.put("text", getString(R.string.image_quality_priority)); 
		if(Status_ImageSetting == 16)
		{
			map.put("img", R.drawable.checkbox_on);
			modeIndex = 1;
		}
		else 
			map.put("img",R.drawable.checkbox_off);
		
		checkModeListData.add(map);
		
        // The "text" and "img" keys are bound in that order to the two view ids of list_itemimg.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, checkModeListData, R.layout.list_itemimg,  
                  
                new String[] {"text", "img"}, new int[] {R.id.img_list_item, R.id.img_list_content}); 

		
        return simpleAdapter;
        
    }
    
    /**
     * Builds the 320 and 640 rows and adds a 1280 row only for models that insertModelName marks
     * as capable. The position of each row must match the switch in the resolution click handler:
     * 0 for 320, 1 for 640, 2 for 1280.
     */
    private SimpleAdapter getQualitySimpleAdapter(){
    	checkQualityListData = new ArrayList<Map<String, Object>>(); 

   	String ModuleName = CameraListActivity.ModuleNameList.get(intIndex);
   	Log.d("Morgan", " ModuleName ="+ModuleName) ;
   	// Must run before the rows are built, because it sets the flag that decides whether the third
   	// row exists.
   	insertModelName(ModuleName);
   	
   	
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("text", getString(R.string.resolution_320));
    	if(Status_Resolution == 32){
    		map.put("img", R.drawable.checkbox_on);
    		qualityIndex = 0;
    	}
    	else map.put("img",R.drawable.checkbox_off);
		
    	checkQualityListData.add(map);
		
		map = new HashMap<String, Object>(); 
		map.put("text", getString(R.string.resolution_640)); 
		if(Status_Resolution == 0){
			map.put("img", R.drawable.checkbox_on);
			qualityIndex = 1;
		}
		else map.put("img",R.drawable.checkbox_off);
		
		checkQualityListData.add(map);
		
		if(isVisiable_1280_720){
		map = new HashMap<String, Object>(); 
		map.put("text", getString(R.string.resolution_1280)); 
		if(Status_Resolution == 96){
			map.put("img", R.drawable.checkbox_on);
			qualityIndex = 2;
		}
		else 
			map.put("img",R.drawable.checkbox_off);
		
		checkQualityListData.add(map);
		}
		
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, checkQualityListData, R.layout.list_itemimg,  
                  
                new String[] {"text", "img"}, new int[] {R.id.img_list_item, R.id.img_list_content}); 

		
        return simpleAdapter;
        
    }
    /**
     * The first row is always automatic light; the on and off rows are added only for the other
     * models. For 0103V1 or 0107V1 with a value of 128 or 256, no row is checked and lightIndex
     * stays at 0.
     */
    private SimpleAdapter getLightSimpleAdapter(){
    	checkLightListData = new ArrayList<Map<String, Object>>(); 
    	
    	Log.d(TAG, " =============== Status_LightDetection ="+Status_LightDetection);
    	
    	String ModuleName = CameraListActivity.ModuleNameList.get(intIndex);
    	
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("text", getString(R.string.auto_light));
    	if(Status_LightDetection == 0){
    		map.put("img", R.drawable.checkbox_on);
    		lightIndex = 0;
    	}
    	else{
    		map.put("img",R.drawable.checkbox_off);
    	}
		
    	checkLightListData.add(map);
    	
    	// Models 0103V1 and 0107V1 only offer automatic light detection
    		if(!ModuleName.equals("0103V1") && !ModuleName.equals("0107V1")) {
			map = new HashMap<String, Object>();
			map.put("text", getString(R.string.open_light));
			if(Status_LightDetection == 128)
			{
				map.put("img", R.drawable.checkbox_on);
				lightIndex = 1;
			}
			else
			{
				map.put("img",R.drawable.checkbox_off);
			}
			checkLightListData.add(map);
			
			map = new HashMap<String, Object>();
			map.put("text", getString(R.string.close_light));
			if(Status_LightDetection == 256)
			{
				map.put("img", R.drawable.checkbox_on);
				lightIndex = 2;
			}
			else
			{
				map.put("img",R.drawable.checkbox_off);
			}
			
			checkLightListData.add(map);
    	}
		
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, checkLightListData, R.layout.list_itemimg,  
                  
                new String[] {"text", "img"}, new int[] {R.id.img_list_item, R.id.img_list_content}); 

		
        return simpleAdapter;
        
    }
	
    /**
     * Row 0 is 60 Hz (value 0) and row 1 is 50 Hz (value 1), so the row position and the stored
     * value are the same.
     */
    private SimpleAdapter getFrequencySimpleAdapter(){
    	checkFrequencyListData = new ArrayList<Map<String, Object>>(); 

    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("text", getString(R.string.fq_60));
    	if(Status_Frequency == 0){
    		map.put("img", R.drawable.checkbox_on);
    		frequancyIndex = 0;
    	}
    	else map.put("img",R.drawable.checkbox_off);
		
    	checkFrequencyListData.add(map);
		
		map = new HashMap<String, Object>(); 
		map.put("text", getString(R.string.fq_50)); 
		if(Status_Frequency == 1){
			map.put("img", R.drawable.checkbox_on);
			frequancyIndex = 1;
		}
		else map.put("img",R.drawable.checkbox_off);
		
		checkFrequencyListData.add(map);
		
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, checkFrequencyListData, R.layout.list_itemimg,  
                  
                new String[] {"text", "img"}, new int[] {R.id.img_list_item, R.id.img_list_content}); 

		
        return simpleAdapter;
        
    }

	public void setupViewVideoQualityComponent(){
		setContentView(R.layout.settinglistlayout2_2);
		txtFrame = (TextView)this.findViewById(R.id.txtsetting2_1);
		txtResolution = (TextView)this.findViewById(R.id.txtsetting2_2);
		txtFrame.setText(getText(R.string.frames_title));
		txtResolution.setText(getText(R.string.resoultion_title));	
        
		// Each list is given its adapter before its height is set, so the sizing call sees the
		// rows.
		QualityModeLV = (MyListView)findViewById(R.id.listviewitem22_1);
		modeAdapter = getModeSimpleAdapter();
		QualityModeLV.setAdapter(modeAdapter);
		QualityModeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
        		// The old row is cleared before the new one is checked. If the same row is clicked
        		// again it ends up checked; with the two calls swapped it would end up unchecked.
        		ChangeCheckImg(modeAdapter, modeIndex, false);
        		
        		ChangeCheckImg(modeAdapter, position, true);

        		modeIndex = position;  
        		
        		switch(position){
        		case 0:
        			Status_ImageSetting = 0;
        			break;
        			
        		case 1:
        			Status_ImageSetting = 16;
        			break;
        		}
			}

        });
		
		MyListView.setListViewHeightBasedOnChildren(QualityModeLV);
		
        
		VideoQualityLV = (MyListView)findViewById(R.id.listviewitem22_2);
		qualityAdapter = getQualitySimpleAdapter();
        VideoQualityLV.setAdapter(qualityAdapter); 
		
		VideoQualityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
		        
        		// With the 1280 row hidden, only positions 0 and 1 can be clicked, so case 2 is
        		// reached only on capable models.
        		ChangeCheckImg(qualityAdapter, qualityIndex, false);

        		ChangeCheckImg(qualityAdapter, position, true);

        		qualityIndex = position;  
        		switch(position){
        		case 0:
        			Status_Resolution = 32;
        			break;
        			
        		case 1:
        			Status_Resolution = 0;
        			break;
        			
        		case 2:
        			Status_Resolution = 96;
        			break;
        		}
        		
			}

        });

		MyListView.setListViewHeightBasedOnChildren(VideoQualityLV);
		
		
	}
	
	public void setupViewFrequencyComponent(){
		setContentView(R.layout.settinglistlayout2_2);
		txtLight = (TextView)this.findViewById(R.id.txtsetting2_1);
		txtFrequency = (TextView)this.findViewById(R.id.txtsetting2_2);
		txtLight.setText(getText(R.string.light_setting));
		txtFrequency.setText(getText(R.string.frequency_title));	
        
        LightLV = (MyListView)findViewById(R.id.listviewitem22_1);
        lightAdapter = getLightSimpleAdapter();
        LightLV.setAdapter(lightAdapter);
        
        LightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
        		// The light list can have one row or three, so position 1 or 2 occurs only when
        		// the on and off rows were added.
        		ChangeCheckImg(lightAdapter, lightIndex, false);
        		ChangeCheckImg(lightAdapter, position, true);
        		
        		lightIndex = position;  
        		
        		switch(position){
        		case 0:
        			Status_LightDetection = 0;
        			break;
        			
        		case 1:
        			Status_LightDetection = 128;
        			break;
        			
        		case 2:
        			Status_LightDetection = 256;
        			break;
        		}
			}

        });

		MyListView.setListViewHeightBasedOnChildren(LightLV);        
        
        FrequencyLV = (MyListView)findViewById(R.id.listviewitem22_2);
        frequancyAdapter = getFrequencySimpleAdapter();
        FrequencyLV.setAdapter(frequancyAdapter);
        
        FrequencyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
        		ChangeCheckImg(frequancyAdapter, frequancyIndex, false);
        		ChangeCheckImg(frequancyAdapter, position, true);
        		
        		frequancyIndex = position;  
        		
        		switch(position){
        		case 0:
        			Status_Frequency = 0;
        			break;
        			
        		case 1:
        			Status_Frequency = 1;
        			break;
        		}
				
			}

        });
		
		MyListView.setListViewHeightBasedOnChildren(FrequencyLV);
		
		// Sends the device-info request through sendIOCtrl when a camera is set; otherwise the
		// page only shows the local choices.
		if(mCamera != null){
			Log.d(TAG, "mCamera"+mCamera.getName());

			mCamera.sendIOCtrl(0, 1286, AVIOCTRLDEFs.SMsgAVIoctrlGetDeviceInfoPageReq.parseContent());

		}		
	}
	
	
	
	@Override
	public void onRefresh(int page, HashMap<String, Object> map) {
		switch (page) {
			case 1:{
					// Recomputes the sum first so that total_imagesetting_command reflects any
					// clicks made on this page.
					getTotalcommand();
					HashMap<String, Object> map1 = new HashMap<String, Object>();
					map1.put("total_imagesetting_command", total_imagesetting_command);
					map1.put("Status_ImageSetting", Status_ImageSetting);
					map1.put("Status_Resolution", Status_Resolution);
					map1.put("Status_Frequency", Status_Frequency);
					map1.put("Status_LightDetection", Status_LightDetection);
					Util.getActivityByName("RealTimeVideSettingActivity").onRefresh(1, map1);
					Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					parentActivity.goBack();
				}
				break;
		}
		
	}
	// Models whose second character is '4' or '5' support 1280x720
	public void insertModelName(String camModelName){
		
    	// A model name equal to the text "null" leaves the flag unchanged. Any other name must
    	// have at least two characters, because index 1 is read. For example, "0103V1" has '1'
    	// there, so the flag is false.
    	if(!camModelName.equals("null")){
			char[] modelNameArr = camModelName.toCharArray();
    		
    		if(modelNameArr[1] == '4' || modelNameArr[1] == '5'){
	   			isVisiable_1280_720 = true;
	    	}
    		else isVisiable_1280_720 = false;
    		}
	}
	 
}
