/*
 * Stand-in for the camera vendor's P2P SDK (com.tutk.IOTC): one client session to a camera.
 * It talks to the in-process stand-in cameras (StandInCamera) instead of the network. Every
 * request is handled, and every listener called, on this Camera's single worker thread, in
 * order; never on the caller's thread.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Camera {

	public static final int CONNECTION_STATE_CONNECTING = 1;
	public static final int CONNECTION_STATE_CONNECTED = 2;
	public static final int CONNECTION_STATE_DISCONNECTED = 3;
	public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
	public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
	public static final int CONNECTION_STATE_CONNECT_FAILED = 8;

	/** Time between the frames of a played SD clip. */
	static final long FRAME_MILLIS = 100;
	/** Time from a play request to the first frame (the camera opens the file). */
	static final long START_MILLIS = 500;

	private static final AtomicInteger threads = new AtomicInteger();

	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "IOTC-Camera-" + threads.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});
	private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	private final Object lock = new Object();
	/** Guarded by lock. */
	private StandInCamera device;
	private boolean sessionConnected;
	private final Set<Integer> channels = new HashSet<Integer>();
	/** Bumped by connect, disconnect and a dropped session: stale connects and comebacks skip. */
	private final AtomicInteger sessionGen = new AtomicInteger();
	/** Bumped by each play request and each end of session: stale frames skip. */
	private final AtomicInteger playGen = new AtomicInteger();

	public Camera() {
	}

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		listeners.remove(listener);
	}

	/** Opens the session: CONNECTED; CONNECT_FAILED if this UID's camera is away; UNKNOWN_DEVICE if none has it. */
	public void connect(final String uid) {
		final int gen = sessionGen.incrementAndGet();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				StandInCamera d = StandInCamera.find(uid);
				boolean ok = d != null && d.reachable;
				synchronized (lock) {
					if (gen != sessionGen.get()) {
						return;
					}
					detach();
					if (ok) {
						device = d;
						sessionConnected = true;
						d.sessions.add(Camera.this);
					}
				}
				fireSession(ok ? CONNECTION_STATE_CONNECTED
						: d == null ? CONNECTION_STATE_UNKNOWN_DEVICE : CONNECTION_STATE_CONNECT_FAILED);
			}
		});
	}

	/** Opens a channel: CONNECTED if the password is the camera's, else WRONG_PASSWORD. */
	public void start(final int avChannel, String viewAccount, final String viewPasswd) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int result;
				synchronized (lock) {
					if (!sessionConnected) {
						result = CONNECTION_STATE_CONNECT_FAILED;
					} else if (device.checkPassword(viewPasswd)) {
						channels.add(Integer.valueOf(avChannel));
						result = CONNECTION_STATE_CONNECTED;
					} else {
						result = CONNECTION_STATE_WRONG_PASSWORD;
					}
				}
				fireChannel(avChannel, result);
			}
		});
	}

	/** Closes the session at once (no callback); pending comebacks and frames are dropped. */
	public void disconnect() {
		synchronized (lock) {
			sessionGen.incrementAndGet();
			detach();
		}
	}

	public boolean isSessionConnected() {
		synchronized (lock) {
			return sessionConnected;
		}
	}

	/** 0 P2P, 1 relay, 2 LAN: the mode of the camera this session reached (-1 before that). */
	public int getSessionMode() {
		synchronized (lock) {
			return device == null ? -1 : device.sessionMode;
		}
	}

	/**
	 * Hands a request to the camera; its reply comes back to every listener as
	 * receiveIOCtrlData(this, 0, type + 1, reply). Ignored unless the channel is connected when
	 * the worker gets to it.
	 */
	public void sendIOCtrl(final int avChannel, final int type, byte[] data) {
		final byte[] request = data == null ? new byte[0] : data.clone();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				StandInCamera d;
				synchronized (lock) {
					if (!sessionConnected || !channels.contains(Integer.valueOf(avChannel))) {
						return;
					}
					d = device;
				}
				byte[] reply = d.answer(Camera.this, type, request);
				if (reply == null) {
					return;
				}
				for (IRegisterIOTCListener l : listeners) {
					try {
						l.receiveIOCtrlData(Camera.this, 0, type + 1, reply.clone());
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/** The stand-in cameras that answer on the LAN now; empty if none. */
	public static st_LanSearchInfo[] SearchLAN() {
		List<StandInCamera> all = StandInCamera.all();
		int n = 0;
		st_LanSearchInfo[] found = new st_LanSearchInfo[all.size()];
		for (StandInCamera c : all) {
			if (c.lan && c.reachable) {
				found[n++] = new st_LanSearchInfo(c.uid, c.ip, StandInCamera.LAN_PORT);
			}
		}
		st_LanSearchInfo[] result = new st_LanSearchInfo[n];
		System.arraycopy(found, 0, result, 0, n);
		return result;
	}

	/** Guarded by lock: leaves the camera, forgets the channels, stops playback. */
	private void detach() {
		if (device != null) {
			device.sessions.remove(this);
		}
		sessionConnected = false;
		channels.clear();
		playGen.incrementAndGet();
	}

	/**
	 * Called by the camera (reboot, new router): the session drops (DISCONNECTED) and, when
	 * reconnectMillis >= 0, comes back that much later with the same channels, unless
	 * connect or disconnect was called meanwhile.
	 */
	void dropSession(final long reconnectMillis) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final StandInCamera d;
				final Set<Integer> had;
				final int gen;
				synchronized (lock) {
					if (!sessionConnected) {
						return;
					}
					d = device;
					had = new HashSet<Integer>(channels);
					detach();
					gen = sessionGen.incrementAndGet();
				}
				fireSession(CONNECTION_STATE_DISCONNECTED);
				if (reconnectMillis < 0) {
					return;
				}
				worker.schedule(new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							if (gen != sessionGen.get() || !d.reachable) {
								return;
							}
							device = d;
							sessionConnected = true;
							channels.addAll(had);
							d.sessions.add(Camera.this);
						}
						fireSession(CONNECTION_STATE_CONNECTED);
						for (Integer ch : had) {
							fireChannel(ch.intValue(), CONNECTION_STATE_CONNECTED);
						}
					}
				}, reconnectMillis, TimeUnit.MILLISECONDS);
			}
		});
	}

	/**
	 * Called by the camera for a play request: stops what was playing and sends these JPEG
	 * frames, from START_MILLIS on and FRAME_MILLIS apart, as receiveFrameData(this, 0, bitmap, index).
	 */
	void playFrames(List<byte[]> frames) {
		final int gen = playGen.incrementAndGet();
		for (int i = 0; i < frames.size(); i++) {
			final int index = i;
			final byte[] jpeg = frames.get(i);
			worker.schedule(new Runnable() {
				@Override
				public void run() {
					if (gen != playGen.get() || !isSessionConnected()) {
						return;
					}
					Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
					for (IRegisterIOTCListener l : listeners) {
						try {
							l.receiveFrameData(Camera.this, 0, bmp, index);
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			}, START_MILLIS + FRAME_MILLIS * i, TimeUnit.MILLISECONDS);
		}
	}

	private void fireSession(int state) {
		for (IRegisterIOTCListener l : listeners) {
			try {
				l.receiveSessionInfo(this, state);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void fireChannel(int avChannel, int state) {
		for (IRegisterIOTCListener l : listeners) {
			try {
				l.receiveChannelInfo(this, avChannel, state);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
