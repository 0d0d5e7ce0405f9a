/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC): the request builders the app calls.
 * Each nested class lays out one request as little-endian ints and NUL-padded UTF-8 strings,
 * the layout StandInCamera reads. For a get/set pair the set request carries the fields in the
 * reply's layout (see stubs/README.md and StandInCamera.answer).
 */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

	static final int SDC_FILTER_SIZE = 32;
	static final int FILE_NAME_SIZE = 64;
	static final int SSID_SIZE = 32;
	static final int WIFI_PWD_SIZE = 64;
	static final int EMAIL_SIZE = 65;
	static final int NOTICE_NAME_SIZE = 44;
	/** 1339 SMTP field sizes after the 4-byte host: server, user, password, from. */
	static final int SMTP_SERVER = 36, SMTP_USER = 36, SMTP_PWD = 20, SMTP_FROM = 68;
	/** 1339 Gmail field sizes: user, password. */
	static final int GMAIL_USER = 36, GMAIL_PWD = 20;
	/** 1339: host, server, user, password, from, port, auth, Gmail user, Gmail password. */
	static final int SMTP_INFO_SIZE = 4 + SMTP_SERVER + SMTP_USER + SMTP_PWD + SMTP_FROM + 4 + 4
			+ GMAIL_USER + GMAIL_PWD;

	/** 1280: [0..3] reserved. */
	public static class SMsgAVIoctrlGetDeviceInfoPageReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** 806: [0..3] channel, [4..7] reserved. */
	public static class SMsgAVIoctrlGetMotionDetectReq {
		public static byte[] parseContent(int channel) {
			return Packet.ints(channel, 0);
		}
	}

	/** 1312: [0..3] reboot type (1 reboot only, 2 soft reset). */
	public static class SMsgAVIoctrlSetCamRebootReq {
		public static byte[] parseContent(int type) {
			return Packet.ints(type);
		}
	}

	/** 1456 (added): [0..3] type (0 read, 1 write), [4..7] SD recording mode (0 off, 1 always, 2 on alarm), [8..11] status. */
	public static class SMsgAVIoctrlGetSetRecordModeInfo {
		public static byte[] parseContent(int type, int mode, int status) {
			return Packet.ints(type, mode, status);
		}
	}

	/** 1458 (added): [0..31] old password, [32..63] new password. */
	public static class SMsgAVIoctrlSetPasswdReq {
		static final int PWD_SIZE = 32;

		public static byte[] parseContent(String oldPassword, String newPassword) {
			byte[] b = new byte[2 * PWD_SIZE];
			Packet.putString(b, 0, PWD_SIZE, oldPassword);
			Packet.putString(b, PWD_SIZE, PWD_SIZE, newPassword);
			return b;
		}
	}

	/** 1460 (added): [0..3] type (0 read, 1 write), [4..7] time zone (row of the app's time zone list), [8..11] status. */
	public static class SMsgAVIoctrlGetSetTimeZoneInfo {
		public static byte[] parseContent(int type, int zone, int status) {
			return Packet.ints(type, zone, status);
		}
	}

	/** 1282: [0..3] reserved. */
	public static class SMsgAVIoctrlAlarmPageInfo {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** 1284, the 1283 layout: [0..3] e-mail mask, [4..7] phone mask, [8..72] e-mail address. */
	public static class SMsgAVIoctrlSendAlarmPageData {
		public static byte[] parseContent(int emailMask, int phoneMask, String email) {
			byte[] b = new byte[8 + EMAIL_SIZE];
			Packet.putInt(b, 0, emailMask);
			Packet.putInt(b, 4, phoneMask);
			Packet.putString(b, 8, EMAIL_SIZE, email);
			return b;
		}
	}

	/** 1286 (image page) and 1356 (siren interrupt): [0..3] reserved. */
	public static class SMsgAVIoctrlImagePageInfo {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** 1288, the 1287 layout: [0..3] image mask. */
	public static class SMsgAVIoctrlSendImagePageData {
		public static byte[] parseContent(int imageMask) {
			return Packet.ints(imageMask);
		}
	}

	/** 1302: [0..3] byte offset, [4..7] type (2 all, 4 by date), [8..39] filter yyMMddyyMMdd. */
	public static class SMsgAVIoctrlGetSDCListPageReq {
		public static byte[] parseContent(int offset, int type, String filter) {
			byte[] b = new byte[8 + SDC_FILTER_SIZE];
			Packet.putInt(b, 0, offset);
			Packet.putInt(b, 4, type);
			Packet.putString(b, 8, SDC_FILTER_SIZE, filter);
			return b;
		}
	}

	/** 1304: [0..3] command, [4..7] start index, [8..71] file name. */
	public static class SMsgAVIoctrlPlayLocalFileReq {
		public static byte[] parseContent(int command, int index, String fileName) {
			byte[] b = new byte[8 + FILE_NAME_SIZE];
			Packet.putInt(b, 0, command);
			Packet.putInt(b, 4, index);
			Packet.putString(b, 8, FILE_NAME_SIZE, fileName);
			return b;
		}
	}

	/** 1308: [0..3] byte offset. */
	public static class SMsgAVIoctrlGetRouterListPageReq {
		public static byte[] parseContent(int offset) {
			return Packet.ints(offset);
		}
	}

	/** 1314: [0..31] SSID, [32..95] password, [96] reboot (1 yes, 2 no), [97..99] reserved. */
	public static class SMsgAVIoctrlSetCamConnectToReq {
		public static byte[] parseContent(String ssid, String password, char reboot) {
			byte[] b = new byte[SSID_SIZE + WIFI_PWD_SIZE + 4];
			Packet.putString(b, 0, SSID_SIZE, ssid);
			Packet.putString(b, SSID_SIZE, WIFI_PWD_SIZE, password);
			b[SSID_SIZE + WIFI_PWD_SIZE] = (byte) reboot;
			return b;
		}
	}

	/** 1320: [0..3] reserved. */
	public static class SMsgAVIoctrlGetNoticeInfoNameReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** 1322, the 1321 layout: [0..43] push name, UTF-8. */
	public static class SMsgAVIoctrlSetNoticeInfoNameData {
		public static byte[] parseContent(String name) {
			byte[] b = new byte[NOTICE_NAME_SIZE];
			Packet.putString(b, 0, NOTICE_NAME_SIZE, name);
			return b;
		}
	}

	/** 1338: [0..3] reserved. */
	public static class SMsgAVIoctrlGetSMTPInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/**
	 * 1340, the 1339 layout without its 4-byte host: server 36, user 36, password 20, from 68,
	 * port int, auth int, Gmail user 36, Gmail password 20, then one mode byte (0 SMTP, 1 Gmail).
	 */
	public static class SMsgAVIoctrlSetSMTPInfoReq {
		public static byte[] parseContent(String server, String user, String password, String from,
				int port, int auth, String gmailUser, String gmailPassword, byte mode) {
			byte[] b = new byte[SMTP_INFO_SIZE - 4 + 1];
			int o = 0;
			Packet.putString(b, o, SMTP_SERVER, server);
			o += SMTP_SERVER;
			Packet.putString(b, o, SMTP_USER, user);
			o += SMTP_USER;
			Packet.putString(b, o, SMTP_PWD, password);
			o += SMTP_PWD;
			Packet.putString(b, o, SMTP_FROM, from);
			o += SMTP_FROM;
			Packet.putInt(b, o, port);
			Packet.putInt(b, o + 4, auth);
			o += 8;
			Packet.putString(b, o, GMAIL_USER, gmailUser);
			o += GMAIL_USER;
			Packet.putString(b, o, GMAIL_PWD, gmailPassword);
			o += GMAIL_PWD;
			b[o] = mode;
			return b;
		}
	}

	/** 1344 (sound) and 1346 (motion): [0..3] type (0 read, 1 write), [4..7] value, [8..11] status. */
	public static class SMsgAVIoctrlGetSetVoxMotionInfo {
		public static byte[] parseContent(int type, int value, int status) {
			return Packet.ints(type, value, status);
		}
	}

	/** 1350: type (0 read, 1 write), switch, start hour, start minute, end hour, end minute, status. */
	public static class SMsgAVIoctrlGetSetPushMsgTimeInfo {
		public static byte[] parseContent(int type, int onOff, int startHour, int startMinute,
				int endHour, int endMinute, int status) {
			return Packet.ints(type, onOff, startHour, startMinute, endHour, endMinute, status);
		}
	}

	/** 1352: type (0 read, 1 write), value, status. */
	public static class SMsgAVIoctrlGetSetPrivacyProtectInfo {
		public static byte[] parseContent(int type, int value, int status) {
			return Packet.ints(type, value, status);
		}
	}

	/** 1354: type (0 read, 1 write), switch, cycling, 3-loop-stop, status. */
	public static class SMsgAVIoctrlGetSetExternalOutputInfo {
		public static byte[] parseContent(int type, int onOff, int cycling, int loopStop, int status) {
			return Packet.ints(type, onOff, cycling, loopStop, status);
		}
	}

	/** 1796: [0..3] reserved. */
	public static class SMsgAVIoctrlGetRouterInfo {
		public static byte[] parseContent(int reserved) {
			return Packet.ints(reserved);
		}
	}

	/** 1792: [0..3] command (0 read, 1 write), [4..7] value (write: 0 economic power on, 1 off). */
	public static class SMsgAVIoctrlGetSetCamInterface {
		public static byte[] parseContent(int command) {
			return Packet.ints(command, 0);
		}

		public static byte[] parseContent(int command, int value) {
			return Packet.ints(command, value);
		}
	}
}
