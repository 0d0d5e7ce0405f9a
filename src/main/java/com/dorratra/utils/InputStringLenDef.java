/*
 * Defines public static maximum input lengths for named text fields, plus a per-instance check for
 * forbidden characters. charInvalidTable must run first. It scans a string and records in a flag
 * whether any of ten listed character codes appears. isValidChar then reads that flag, and
 * litmitChar returns the listed characters as one display string.
 */
package com.dorratra.utils;

public class InputStringLenDef
{
	public static int D_MaxInput_MAC              = 12;
	
	public static int D_MaxInput_TUTK_UID         = 20;
	
	public static int D_MaxInput_CamVersion       = 8;
	
	public static int D_MaxInput_Model            = 8;

	public static int D_MaxInput_SMTPServiceName  = 32;
	
	public static int D_MaxInput_EmailUserName    = 32;
	
	public static int D_MaxInput_EmailUserPassword = 16;
	
	public static int D_MaxInput_EmailFrom        = 64;
	
	public static int D_MaxInput_EmailPort        = 8;
	
	public static int D_MaxInput_EmailAuth        = 4;
	
	public static int D_MaxInput_SSID             = 32;
	
	public static int D_MaxInput_SSID_P2P         = 32;
	
	public static int D_MaxInput_WPAPassword      = 63; 
	
	public static int D_MaxInput_Port             = 5;
	
	public static int D_MaxInput_SuperUserName    = 32;
	
	public static int D_MaxInput_SuperUserPwd     = 32;
	
	public static int D_MaxInput_ViewPassword     = 32;   
	
	public static int D_MaxInput_EmailTo          = 64;   
		
	public static int D_MaxInput_NoticeInfoName   = 40;  
	
	public static int UID_MAX_LENGTH			  = 20;
	public static int CAMERA_NAME_MAX_LENGTH	  = 20;
	public static int CAMERA_PWD_MAX_LENGTH		  = 15;
	public static int MANAGER_ID_MAX_LENGTH		  = 10;
	public static int MANAGER_PWD_MAX_LENGTH	  = 15;
	
	/**
	 * Holds the result of the last charInvalidTable call; it is false until one has run.
	 */
	private boolean invalidChar = false;
/**
 * Decription:		 非法字符检测表
 */
	public void charInvalidTable(String subValue){
		// The flag is cleared first so it reflects only this string. An empty string leaves it
		// false, and a null string throws from toCharArray.
		invalidChar = false;
		char[] validChar = subValue.toCharArray();
		
		for(int i = 0; i < validChar.length; i ++ )
		{
			// The loop does not stop at a match, so one listed character or several give the same
			// true result.
			if( Integer.valueOf((int)validChar[i])==165 ||Integer.valueOf((int)validChar[i])==47 ||Integer.valueOf((int)validChar[i])==124 ||
					Integer.valueOf((int)validChar[i])==92 ||Integer.valueOf((int)validChar[i])==60  ||Integer.valueOf((int)validChar[i])==62 ||
					Integer.valueOf((int)validChar[i])==42 ||Integer.valueOf((int)validChar[i])==34 ||Integer.valueOf((int)validChar[i])==58 || 
					Integer.valueOf((int)validChar[i])==63 )
			{
				invalidChar = true;
			}
		}
	}
	
	/**
	 * Returns true when the last check found a listed character, so callers treat true as a
	 * rejection.
	 */
	public boolean isValidChar(){
		return invalidChar;
	}
	public String litmitChar(){
		return litmitChar;
	}
	  
	/**
	 * Each listed character is followed by a space for display.
	 */
	private String litmitChar = "\u00a5 " + 
			"/ " + 
			"| " + 
			"\\ " + 
			"< " + 
			"> " + 
			"* " + 
			"\" " + 
			": " +
			"? ";
}
