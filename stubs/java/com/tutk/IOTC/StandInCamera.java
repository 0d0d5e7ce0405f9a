/*
 * Stand-in for the cameras themselves (the devices behind the vendor's P2P SDK). Each one is
 * loaded from a properties file (system property "standin.cameras", default
 * stubs/cameras.properties relative to the working directory), keeps its settings as the app's
 * requests set them and answers each request in the reply layout the app parses. Its SD card is
 * a real folder. Plain Java: the Android side (bitmaps, listeners) lives in Camera.
 */
package com.tutk.IOTC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInCamera {

	public static final String PROPERTY = "standin.cameras";
	public static final String DEFAULT_FILE = "stubs/cameras.properties";
	/** Size of one page of a paged listing (1303, 1309). */
	public static final int PAGE_SIZE = 1000;
	/** Time a rebooting camera stays away before its sessions come back. */
	public static final long REBOOT_MILLIS = 1000;
	/** Port reported by a LAN search. */
	public static final int LAN_PORT = 10000;

	private static List<StandInCamera> cameras;

	/** Prefix of this camera's keys in the properties file. */
	public final String key;
	public final String uid;
	public final String model;
	public final String firmware;
	public final String ip;
	public final String mac;
	/** SSID of the camera's own access point. */
	public final String apSsid;
	/** Folder that is the SD card; null = no card. */
	public final File sdcard;

	public volatile String password;
	/** Answers Camera.SearchLAN (only while reachable). */
	public volatile boolean lan;
	/** Online: a connect to its UID succeeds. */
	public volatile boolean reachable;
	/** 0 P2P, 1 relay, 2 LAN. */
	public volatile int sessionMode;
	/** 1281 [52..55]: 0 cable, 1 Wi-Fi. */
	public volatile int networkInterface;
	/** Router the camera is on ("" = none), and what it was told to join it with. */
	public volatile String router;
	public volatile String routerPassword;
	/** Time zone: the row of the app's time zone list, as text ("" = never set). */
	public volatile String timeZone = "";
	/** 1457: SD recording mode, 0 off, 1 always, 2 on alarm. */
	public volatile int recordMode = 0;
	/** Wi-Fi networks the camera sees: SSID to signal level in dBm, in listing order. */
	public final Map<String, Integer> networks = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());

	/** 1283/1284: alarm masks (bit 31 master, 30 motion, 29 sound, ...) and e-mail address. */
	public volatile int emailMask = 0x80000000 | 0x40000000;
	public volatile int phoneMask = 0x80000000 | 0x40000000;
	public volatile String email = "user@example.com";
	/** 1321/1322: push notification name. */
	public volatile String pushName;
	/** 1339/1340: mail settings; mailMode 0 SMTP, 1 Gmail. */
	public volatile String smtpServer = "smtp.example.com";
	public volatile String smtpUser = "user@example.com";
	public volatile String smtpPassword = "";
	public volatile String smtpFrom = "user@example.com";
	public volatile int smtpPort = 25;
	public volatile int smtpAuth = 1;
	public volatile String gmailUser = "";
	public volatile String gmailPassword = "";
	public volatile int mailMode = 0;
	/** 1345/1347 (and 807): 1 high, 2 medium, 3 low. */
	public volatile int soundSensitivity = 2;
	public volatile int motionSensitivity = 2;
	/** 1351: push message schedule. */
	public volatile int scheduleSwitch = 0;
	public volatile int scheduleStartHour = 8;
	public volatile int scheduleStartMinute = 0;
	public volatile int scheduleEndHour = 18;
	public volatile int scheduleEndMinute = 0;
	/** 1353: privacy protection 0/1. */
	public volatile int privacy = 0;
	/** 1287/1288: image mask (1 50 Hz, 2 flip, 4 time, 8 microphone, 16 quality, 32/96 resolution, 128/256 light). */
	public volatile int imageMask = 4 | 8;
	/** 1355: external output (siren) switch, cycling mode, 3-loop-stop mode. */
	public volatile int sirenSwitch = 0;
	public volatile int sirenCycling = 0;
	public volatile int sirenLoopStop = 0;
	/** 1793: economic power (bit 31 of the connection status). */
	public volatile boolean economicPower = false;
	/** Counters of requests that change nothing else. */
	public volatile int rebootCount = 0;
	public volatile int sirenInterruptCount = 0;
	/** Last file 1304 started playing ("" = none). */
	public volatile String lastPlayedFile = "";

	/** Sessions (Camera objects) connected to this camera. */
	final List<Camera> sessions = new CopyOnWriteArrayList<Camera>();

	StandInCamera(String key, Properties p) {
		this.key = key;
		uid = get(p, "uid", null);
		if (uid == null || uid.length() == 0) {
			throw new IllegalStateException("stand-in camera " + key + " has no uid");
		}
		password = get(p, "password", "admin");
		model = get(p, "model", "0202V3");
		firmware = get(p, "firmware", "14052001");
		ip = get(p, "ip", "");
		mac = get(p, "mac", "000000000000");
		apSsid = get(p, "apSsid", "wifi-cam-p2p-" + mac.substring(Math.max(0, mac.length() - 4)));
		pushName = get(p, "name", "Camera " + key);
		lan = Boolean.parseBoolean(get(p, "lan", "false"));
		reachable = Boolean.parseBoolean(get(p, "online", "true"));
		sessionMode = Integer.parseInt(get(p, "mode", "0"));
		networkInterface = Integer.parseInt(get(p, "interface", "1"));
		String sd = get(p, "sdcard", "");
		sdcard = sd.length() == 0 ? null : new File(sd);
		router = get(p, "router", "");
		routerPassword = get(p, "routerPassword", "");
		for (String item : get(p, "wifi", "").split(",")) {
			int c = item.lastIndexOf(':');
			if (c > 0) {
				networks.put(item.substring(0, c).trim(), Integer.valueOf(item.substring(c + 1).trim()));
			}
		}
	}

	private String get(Properties p, String name, String def) {
		String v = p.getProperty(key + "." + name);
		return v == null ? def : v.trim();
	}

	/** All stand-in cameras, in the order of the properties file (loaded on first use). */
	public static synchronized List<StandInCamera> all() {
		if (cameras == null) {
			cameras = load();
		}
		return Collections.unmodifiableList(new ArrayList<StandInCamera>(cameras));
	}

	/** The camera with this UID (case-insensitive, trimmed), or null. */
	public static StandInCamera find(String uid) {
		if (uid == null) {
			return null;
		}
		for (StandInCamera c : all()) {
			if (c.uid.equalsIgnoreCase(uid.trim())) {
				return c;
			}
		}
		return null;
	}

	/** Reads the properties file again: every camera starts over from its defaults. */
	public static synchronized void reload() {
		cameras = load();
	}

	private static List<StandInCamera> load() {
		String path = System.getProperty(PROPERTY, DEFAULT_FILE);
		Properties p = new Properties();
		List<StandInCamera> list = new ArrayList<StandInCamera>();
		try {
			Reader r = new InputStreamReader(new FileInputStream(path), Packet.UTF8);
			try {
				p.load(r);
			} finally {
				r.close();
			}
		} catch (IOException e) {
			System.err.println("StandInCamera: no cameras, cannot read " + new File(path).getAbsolutePath() + ": " + e);
			return list;
		}
		for (String key : p.getProperty("cameras", "").split(",")) {
			if (key.trim().length() > 0) {
				list.add(new StandInCamera(key.trim(), p));
			}
		}
		return list;
	}

	public boolean checkPassword(String pwd) {
		return password.equals(pwd);
	}

	/** Number of Camera sessions connected to this camera now. */
	public int sessionCount() {
		return sessions.size();
	}

	/**
	 * What the access point's link request and 1314 do: the camera joins the router and is then
	 * online and on the LAN, if it sees the router and has its password; else it stays away.
	 */
	public synchronized void linkTo(String ssid, String pwd, String zone) {
		router = ssid;
		routerPassword = pwd == null ? "" : pwd;
		if (zone != null) {
			timeZone = zone;
		}
		reachable = networks.containsKey(ssid);
		// a router's password is the one the cameras already on it use: with another it never gets on
		for (StandInCamera c : all()) {
			if (c != this && c.router.equals(ssid) && !c.routerPassword.equals(routerPassword)) {
				reachable = false;
			}
		}
		lan = reachable;
	}

	/**
	 * Answers one request: the reply payload (its type is type + 1), or null for a code it does
	 * not know. cam is the session that asked; it gets the frames of a played file.
	 */
	synchronized byte[] answer(Camera cam, int type, byte[] d) {
		int t = Packet.readInt(d, 0);
		switch (type) {
		case 806:
			return Packet.ints(t, motionSensitivity);
		case 1280:
			return deviceInfo();
		case 1282:
			return AVIOCTRLDEFs.SMsgAVIoctrlSendAlarmPageData.parseContent(emailMask, phoneMask, email);
		case 1284:
			emailMask = t;
			phoneMask = Packet.readInt(d, 4);
			email = Packet.readString(d, 8, AVIOCTRLDEFs.EMAIL_SIZE);
			return Packet.ints(1);
		case 1286:
			return Packet.ints(imageMask);
		case 1288:
			imageMask = t;
			return Packet.ints(1);
		case 1302:
			if (sdcard == null) {
				return Packet.ints(-1, 0);
			}
			return page(sdListing(Packet.readInt(d, 4), Packet.readString(d, 8, AVIOCTRLDEFs.SDC_FILTER_SIZE))
					.getBytes(Packet.UTF8), t);
		case 1304:
			return play(cam, Packet.readString(d, 8, AVIOCTRLDEFs.FILE_NAME_SIZE));
		case 1308:
			return page(routerListing().getBytes(Packet.UTF8), t);
		case 1312:
			rebootCount++;
			dropSessions(REBOOT_MILLIS);
			return Packet.ints(1);
		case 1314: {
			int o = AVIOCTRLDEFs.SSID_SIZE;
			linkTo(Packet.readString(d, 0, o), Packet.readString(d, o, AVIOCTRLDEFs.WIFI_PWD_SIZE), null);
			if (d.length > o + AVIOCTRLDEFs.WIFI_PWD_SIZE && d[o + AVIOCTRLDEFs.WIFI_PWD_SIZE] == 1) {
				rebootCount++;
			}
			dropSessions(-1);
			return Packet.ints(1);
		}
		case 1320:
			return AVIOCTRLDEFs.SMsgAVIoctrlSetNoticeInfoNameData.parseContent(pushName);
		case 1322:
			pushName = Packet.readString(d, 0, AVIOCTRLDEFs.NOTICE_NAME_SIZE);
			return Packet.ints(1);
		case 1338:
			return smtpInfo();
		case 1340:
			setSmtp(d);
			return Packet.ints(1);
		case 1344:
			if (t == 1) {
				soundSensitivity = Packet.readInt(d, 4);
			}
			return Packet.ints(t, soundSensitivity, 1);
		case 1346:
			if (t == 1) {
				motionSensitivity = Packet.readInt(d, 4);
			}
			return Packet.ints(t, motionSensitivity, 1);
		case 1350:
			if (t == 1) {
				scheduleSwitch = Packet.readInt(d, 4);
				scheduleStartHour = Packet.readInt(d, 8);
				scheduleStartMinute = Packet.readInt(d, 12);
				scheduleEndHour = Packet.readInt(d, 16);
				scheduleEndMinute = Packet.readInt(d, 20);
			}
			return Packet.ints(t, scheduleSwitch, scheduleStartHour, scheduleStartMinute, scheduleEndHour,
					scheduleEndMinute, 1);
		case 1352:
			if (t == 1) {
				privacy = Packet.readInt(d, 4);
			}
			return Packet.ints(t, privacy, 1);
		case 1354:
			if (t == 1) {
				sirenSwitch = Packet.readInt(d, 4);
				sirenCycling = Packet.readInt(d, 8);
				sirenLoopStop = Packet.readInt(d, 12);
			}
			return Packet.ints(t, sirenSwitch, sirenCycling, sirenLoopStop, 1);
		case 1356:
			sirenInterruptCount++;
			return Packet.ints(1);
		case 1456:
			if (t == 1) {
				recordMode = Packet.readInt(d, 4);
			}
			return Packet.ints(t, recordMode, 1);
		case 1458: {
			int n = AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.PWD_SIZE;
			if (!checkPassword(Packet.readString(d, 0, n))) {
				return Packet.ints(0);
			}
			password = Packet.readString(d, n, n);
			return Packet.ints(1);
		}
		case 1460:
			if (t == 1) {
				timeZone = String.valueOf(Packet.readInt(d, 4));
			}
			return Packet.ints(t, timeZone.matches("\\d+") ? Integer.parseInt(timeZone) : -1, 1);
		case 1792:
			if (t == 1) {
				economicPower = Packet.readInt(d, 4) == 0;
			}
			return Packet.ints(t, economicPower ? 0x80000000 : 0, router.length() > 0 ? 1 : 0, 1);
		case 1796: {
			byte[] b = new byte[4 + AVIOCTRLDEFs.SSID_SIZE];
			Packet.putInt(b, 0, router.length() > 0 ? 1 : 0);
			Packet.putString(b, 4, AVIOCTRLDEFs.SSID_SIZE, router);
			return b;
		}
		default:
			return null;
		}
	}

	/** 1281: IP [0..15], MAC [16..28], model [29..37], firmware [38..46], interface int [52..55]. */
	private byte[] deviceInfo() {
		byte[] b = new byte[56];
		Packet.putString(b, 0, 16, ip);
		Packet.putString(b, 16, 13, mac);
		Packet.putString(b, 29, 9, model);
		Packet.putString(b, 38, 9, firmware);
		Packet.putInt(b, 52, networkInterface);
		return b;
	}

	/** 1339: host int, server 36, user 36, password 20, from 68, port, auth, Gmail user 36, Gmail password 20. */
	private byte[] smtpInfo() {
		// the 1340 request's fields, behind the host and without its mode byte
		byte[] fields = AVIOCTRLDEFs.SMsgAVIoctrlSetSMTPInfoReq.parseContent(smtpServer, smtpUser, smtpPassword,
				smtpFrom, smtpPort, smtpAuth, gmailUser, gmailPassword, (byte) 0);
		byte[] b = new byte[AVIOCTRLDEFs.SMTP_INFO_SIZE];
		System.arraycopy(fields, 0, b, 4, b.length - 4);
		return b;
	}

	/** 1340: the 1339 layout without the host, then the mode byte. */
	private void setSmtp(byte[] d) {
		int o = 0;
		smtpServer = Packet.readString(d, o, AVIOCTRLDEFs.SMTP_SERVER);
		o += AVIOCTRLDEFs.SMTP_SERVER;
		smtpUser = Packet.readString(d, o, AVIOCTRLDEFs.SMTP_USER);
		o += AVIOCTRLDEFs.SMTP_USER;
		smtpPassword = Packet.readString(d, o, AVIOCTRLDEFs.SMTP_PWD);
		o += AVIOCTRLDEFs.SMTP_PWD;
		smtpFrom = Packet.readString(d, o, AVIOCTRLDEFs.SMTP_FROM);
		o += AVIOCTRLDEFs.SMTP_FROM;
		smtpPort = Packet.readInt(d, o);
		smtpAuth = Packet.readInt(d, o + 4);
		o += 8;
		gmailUser = Packet.readString(d, o, AVIOCTRLDEFs.GMAIL_USER);
		o += AVIOCTRLDEFs.GMAIL_USER;
		gmailPassword = Packet.readString(d, o, AVIOCTRLDEFs.GMAIL_PWD);
		o += AVIOCTRLDEFs.GMAIL_PWD;
		mailMode = o < d.length ? d[o] : 0;
	}

	/** One page of a paged text: [0..3] total bytes, [4..7] bytes in this page, then the page. */
	static byte[] page(byte[] all, int offset) {
		int from = Math.max(0, Math.min(offset, all.length));
		int n = Math.min(PAGE_SIZE, all.length - from);
		byte[] b = new byte[8 + n];
		Packet.putInt(b, 0, all.length);
		Packet.putInt(b, 4, n);
		System.arraycopy(all, from, b, 8, n);
		return b;
	}

	/**
	 * 1303 text: one "ls -l"-like line per file of the card, the 7th field its path. Type 4 keeps
	 * the files whose name day (VID_/IMG_yyMMdd_...) lies in the filter's yyMMddyyMMdd range.
	 */
	String sdListing(int type, String filter) {
		StringBuilder sb = new StringBuilder();
		File[] files = sdcard == null ? null : sdcard.listFiles();
		if (files == null) {
			return "";
		}
		Arrays.sort(files);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (File f : files) {
			String name = f.getName();
			if (!f.isFile() || name.startsWith(".")) {
				continue;
			}
			String day = nameDay(name);
			if (type == 4 && (day == null || !filter.matches("\\d{12}")
					|| day.compareTo(filter.substring(0, 6)) < 0 || day.compareTo(filter.substring(6)) > 0)) {
				continue;
			}
			String date = day != null ? "20" + day.substring(0, 2) + "-" + day.substring(2, 4) + "-" + day.substring(4)
					: fmt.format(new Date(f.lastModified()));
			sb.append("-rw-r--r-- 1 root root ").append(f.length()).append(' ').append(date)
					.append(" /mnt/sdcard/").append(name).append('\n');
		}
		return sb.toString();
	}

	/** yyMMdd of a VID_yyMMdd_HHmmss.avi / IMG_yyMMdd_HHmmss.jpg name, else null. */
	static String nameDay(String name) {
		return name.matches("(VID|IMG)_\\d{6}_.*") ? name.substring(4, 10) : null;
	}

	/**
	 * 1309 text: the networks the camera sees, in iwlist form. Nothing but blanks lies between a
	 * level and the next ESSID, so the app's parser reads each level as a number. The app parses
	 * each 1000-byte page on its own, so a network that would cross a page's end is moved to the
	 * next page behind blanks.
	 */
	String routerListing() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		synchronized (networks) {
			for (Map.Entry<String, Integer> e : networks.entrySet()) {
				int channel = new int[] {1, 6, 11}[i++ % 3];
				int dbm = e.getValue().intValue();
				StringBuilder entry = new StringBuilder();
				entry.append("          ESSID:\"").append(e.getKey()).append("\"\n");
				entry.append(String.format(Locale.US, "          Frequency:%.3f GHz (Channel %d)\n",
						2.412 + 0.005 * (channel - 1), channel));
				entry.append("          Quality=").append(Math.max(0, Math.min(70, dbm + 110)))
						.append("/70  Signal level=").append(dbm).append(" dBm\n");
				int used = sb.toString().getBytes(Packet.UTF8).length % PAGE_SIZE;
				if (used + entry.toString().getBytes(Packet.UTF8).length > PAGE_SIZE) {
					for (; used < PAGE_SIZE; used++) {
						sb.append(' ');
					}
				}
				sb.append(entry);
			}
		}
		return sb.toString();
	}

	/** 1304: reply 1305 (status 0 found / 1 not, max frame index at [45..48]); frames to cam. */
	private byte[] play(Camera cam, String name) {
		String n = name.substring(name.lastIndexOf('/') + 1);
		List<byte[]> frames = new ArrayList<byte[]>();
		File f = sdcard == null || n.length() == 0 ? null : new File(sdcard, n);
		if (f != null && f.isFile()) {
			try {
				byte[] all = Files.readAllBytes(f.toPath());
				String lower = n.toLowerCase(Locale.US);
				if (lower.endsWith(".avi")) {
					frames = aviFrames(all);
				} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
					frames.add(all);
				}
			} catch (IOException e) {
				System.err.println("StandInCamera: cannot read " + f + ": " + e);
			}
		}
		byte[] b = new byte[52];
		Packet.putInt(b, 0, frames.isEmpty() ? 1 : 0);
		Packet.putString(b, 4, 41, n);
		Packet.putInt(b, 45, Math.max(0, frames.size() - 1));
		if (!frames.isEmpty()) {
			lastPlayedFile = n;
		}
		if (cam != null) {
			cam.playFrames(frames);
		}
		return b;
	}

	/** The data of the non-empty 00dc chunks of a RIFF AVI, in file order (LISTs are entered). */
	static List<byte[]> aviFrames(byte[] b) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (b.length >= 12 && fourcc(b, 0).equals("RIFF") && fourcc(b, 8).equals("AVI ")) {
			long end = Math.min(b.length, 8L + (Packet.readInt(b, 4) & 0xffffffffL));
			walk(b, 12, (int) end, out);
		}
		return out;
	}

	private static void walk(byte[] b, int pos, int end, List<byte[]> out) {
		while (pos + 8 <= end) {
			String id = fourcc(b, pos);
			long size = Packet.readInt(b, pos + 4) & 0xffffffffL;
			if (pos + 8 + size > end) {
				break;
			}
			int data = pos + 8;
			if (id.equals("LIST") && size >= 4) {
				walk(b, data + 4, data + (int) size, out);
			} else if (id.equals("00dc") && size > 0) {
				out.add(Arrays.copyOfRange(b, data, data + (int) size));
			}
			pos = data + (int) size + (int) (size & 1);
		}
	}

	private static String fourcc(byte[] b, int off) {
		return new String(b, off, 4, StandardCharsets.ISO_8859_1);
	}

	private void dropSessions(long reconnectMillis) {
		for (Camera c : sessions) {
			c.dropSession(reconnectMillis);
		}
	}

	@Override
	public String toString() {
		return "StandInCamera[" + key + " " + uid + " " + model + "]";
	}
}
