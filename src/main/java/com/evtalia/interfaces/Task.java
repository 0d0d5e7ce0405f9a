package com.evtalia.interfaces;

import java.util.HashMap;

/**
 * Messages are keyed by arg1; the screens here send 40 with a "title" entry.
 */
public interface Task {
	
	/**
	 * 實作此方法去接收被其他class傳遞的訊息
	 * @param arg1 訊息類別
	 * @param user 訊息內容
	 */
	public abstract void onRefresh(int arg1, HashMap<String, Object> user);
}
