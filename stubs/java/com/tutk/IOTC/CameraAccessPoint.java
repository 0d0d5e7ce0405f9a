/*
 * Stand-in for the web server on a camera's own Wi-Fi access point (the app calls
 * http://192.168.11.1/?action=...). Serves, on 127.0.0.1, the stand-in camera that is on no
 * router yet (the one the Wi-Fi setup targets) from its StandInCamera state: a link request
 * makes that camera join the router, come online and answer LAN searches.
 */
package com.tutk.IOTC;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class CameraAccessPoint {

	/** System property set to the server's address, "http://127.0.0.1:port", once it runs. */
	public static final String URL_PROPERTY = "standin.ap.url";

	/** An older camera's server: no tutk_camlinkto (404), only tutk_setcamlinkto; start() clears it. */
	public static boolean oldFirmware;

	private static HttpServer server;
	private static String cameraUid;
	private static int snapshots;

	/** Starts the server on a free port of 127.0.0.1 (once; again returns the same port, and picks the camera anew). */
	public static synchronized int start() throws IOException {
		StandInCamera target = null;
		for (StandInCamera c : StandInCamera.all()) {
			if (target == null && c.router.length() == 0) {
				target = c;
			}
		}
		if (target == null && !StandInCamera.all().isEmpty()) {
			target = StandInCamera.all().get(0);
		}
		cameraUid = target == null ? null : target.uid;
		oldFirmware = false;
		if (server == null) {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			s.start();
			server = s;
			System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + s.getAddress().getPort());
		}
		return server.getAddress().getPort();
	}

	/** The camera this access point belongs to (looked up again after StandInCamera.reload()). */
	public static synchronized StandInCamera camera() {
		return StandInCamera.find(cameraUid);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		while (in.read() >= 0) {
			// drain
		}
		byte[] body = null;
		String contentType = "text/plain";
		try {
			body = answer(exchange.getRequestURI().getRawQuery());
		} catch (IllegalArgumentException e) {
			body = text("SetUpPageCommandFail");
		}
		if (body != null && body.length > 2 && (body[0] & 0xff) == 0xff && (body[1] & 0xff) == 0xd8) {
			contentType = "image/jpeg";
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The reply body for one request's raw query, or null (404) for an unknown action. */
	static byte[] answer(String rawQuery) throws IOException {
		Map<String, String> q = query(rawQuery);
		String action = q.get("action");
		StandInCamera cam = camera();
		byte[] body = null;
		if (cam != null && action != null) {
			if (action.equals("getcamconnectstatus")) {
				body = text(cam.router.length() > 0 ? "COMPLETED" : "SCANNING");
			} else if (action.equals("tutk_getcaminfo")) {
				body = text("TUNKUID=" + cam.uid + "&ViewPWD=" + cam.password + "&");
			} else if (action.equals("tutk_camlinkto") && !oldFirmware) {
				String ssid = hexField(q, "SSID");
				if (ssid == null || ssid.length() == 0) {
					body = text("SetUpPageCommandFail");
				} else {
					String pwd = hexField(q, "appass");
					cam.linkTo(ssid, pwd, hexField(q, "zone"));
					body = text("SetUpPageCommandOk");
				}
			} else if (action.equals("tutk_setcamlinkto")) {
				String ssid = q.get("SSID");
				if (ssid == null || ssid.length() == 0) {
					body = text("SetUpPageCommandFail");
				} else {
					String pwd = q.get("appass");
					cam.linkTo(hexDecode(ssid), pwd == null ? null : hexDecode(pwd), null);
					body = text("SetUpPageCommandOk");
				}
			} else if (action.equals("tutk_snapshot")) {
				body = snapshot();
			}
		}
		return body;
	}

	/** Raw query parameters in order, values not decoded; "a&b=c" gives a="" and b="c". */
	static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null) {
			return m;
		}
		for (String part : raw.split("&")) {
			if (part.length() == 0) {
				continue;
			}
			int eq = part.indexOf('=');
			m.put(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : part.substring(eq + 1));
		}
		return m;
	}

	/**
	 * The value of the parameter named prefix + digits (its length), decoded from the app's
	 * "%" + two hex digits per UTF-8 byte form ("%41%62%31" is "Ab1"); null if there is none.
	 */
	static String hexField(Map<String, String> q, String prefix) {
		for (Map.Entry<String, String> e : q.entrySet()) {
			String k = e.getKey();
			if (k.startsWith(prefix) && k.length() > prefix.length() && k.substring(prefix.length()).matches("\\d+")) {
				return hexDecode(e.getValue());
			}
		}
		return null;
	}

	static String hexDecode(String v) {
		return URLDecoder.decode(v, Packet.UTF8);
	}

	private static byte[] text(String s) {
		return s.getBytes(Packet.UTF8);
	}

	/** A 64x48 JPEG whose colour changes with every picture taken. */
	private static byte[] snapshot() throws IOException {
		int n;
		synchronized (CameraAccessPoint.class) {
			n = snapshots++;
		}
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((n % 36) / 36f, 0.8f, 0.9f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
