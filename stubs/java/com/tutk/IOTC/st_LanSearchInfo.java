/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC): one answer to a LAN search, as
 * returned by Camera.SearchLAN(). UID is 20 bytes (NUL-padded), IP 16 bytes (NUL-padded).
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {

	public byte[] UID;
	public byte[] IP;
	public int port;

	public st_LanSearchInfo() {
		UID = new byte[20];
		IP = new byte[16];
	}

	st_LanSearchInfo(String uid, String ip, int port) {
		this();
		Packet.putString(UID, 0, UID.length, uid);
		Packet.putString(IP, 0, IP.length, ip);
		this.port = port;
	}
}
