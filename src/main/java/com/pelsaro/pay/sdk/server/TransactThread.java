/*
 * Runs one synchronous binder call off the calling thread and hands the outcome to a Handler. On
 * success the reply string goes out as Message.obj; on RemoteException an empty Message is sent,
 * so the receiver hears back either way.
 */
package com.pelsaro.pay.sdk.server;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

public final class TransactThread extends Thread {
	private IBinder binder;
	private Handler handler;

	public TransactThread(IBinder binder, Handler handler) {
		this.binder = binder;
		this.handler = handler;
	}

	@Override
	public final synchronized void run() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("CashierPayService");
			binder.transact(272, data, reply, 0);
			// Rethrows any exception the service wrote into the reply before the string is read.
			reply.readException();
			Message message = new Message();
			message.obj = reply.readString();
			handler.sendMessage(message);
		} catch (RemoteException e) {
			e.printStackTrace();
			handler.sendMessage(new Message());
			return;
		}
		finally{
			// Both parcels go back to the pool whether the call succeeded or failed.
			reply.recycle();
			data.recycle();
			
		}
	}
}
