package com.evtalia.uCareCam;

/**
 * A saved camera as the screens see it: its database row, names, login and connection state.
 */
public class DeviceInfo {

	public long DBID;
	public String UUID;
	public String NickName;
	public String UID;
	public String View_Account;
	public String View_Password;
	public String Status;
	public int ChannelIndex;
	public boolean Online;

	public DeviceInfo(long dbid, String uuid, String nickname, String uid, String view_acc, String view_pwd,
			String status, int channel) {
		DBID = dbid;
		UUID = uuid;
		NickName = nickname;
		UID = uid;
		View_Account = view_acc;
		View_Password = view_pwd;
		Status = status;
		ChannelIndex = channel;
		Online = false;
	}
}
