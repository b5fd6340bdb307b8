// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push server; it only gives this
// install a client id (made once, kept in its own SharedPreferences) and keeps the push on/off switch there.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** 推送管理（替身）. */
public class PushManager {

	private static final String PREFS = "igexin_push_stub";
	private static final String KEY_CID = "clientid";
	private static final String KEY_ON = "push_on";

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** 初始化：确保已生成 client id. */
	public void initialize(Context context) {
		getClientid(context);
	}

	/** 本次安装的 client id（首次调用时生成并保存）. */
	public synchronized String getClientid(Context context) {
		SharedPreferences sp = prefs(context);
		String cid = sp.getString(KEY_CID, null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_CID, cid).commit();
		}
		return cid;
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean(KEY_ON, true).commit();
	}

	public void turnOffPush(Context context) {
		prefs(context).edit().putBoolean(KEY_ON, false).commit();
	}

	public boolean isPushTurnedOn(Context context) {
		return prefs(context).getBoolean(KEY_ON, true);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
