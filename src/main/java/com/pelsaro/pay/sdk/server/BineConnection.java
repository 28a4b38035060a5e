/*
 * Bridges a bound cashier service to the caller. Once the bind succeeds, it opens the cashier
 * screen with the payment text and runs a TransactThread on the returned binder. The thread's
 * reply reaches the Handler given through setHandler.
 */
package com.pelsaro.pay.sdk.server;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

public class BineConnection implements ServiceConnection {
	/**
	 * Shared by all connections and cleared when the service disconnects.
	 */
	public static boolean isBindState = false;
	private Context mContext;
	private String param;
	private Handler mHandler;
	public BineConnection(Activity context, String param2) {
		mContext = context;
		param = param2;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The intent names only an action, so the system picks the screen that handles it; the
		// payment text travels as the payInfo extra.
		Intent intent = new Intent();
		intent.putExtra("isSDK", true);
		intent.setAction("android.openapi.macaupay.cashier");
		intent.putExtra("payInfo", param);
		mContext.startActivity(intent);
		// The thread takes the handler as it is at this moment, so setHandler must be called
		// before the bind completes.
		new TransactThread(service, mHandler).start();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		isBindState = false;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

}
