package com.pelsaro.pay.sdk.server;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

public final class TransactThread extends Thread {
	private IBinder binder;
	private Handler handler;

	public TransactThread(IBinder paramIBinder, Handler paramHandler) {
		binder = paramIBinder;
		handler = paramHandler;
	}

	@Override
	public final synchronized void run() {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();
		try {
			localParcel1.writeInterfaceToken("CashierPayService");
			binder.transact(272, localParcel1, localParcel2, 0);
			localParcel2.readException();
			Message localMessage = new Message();
			localMessage.obj = localParcel2.readString();
			handler.sendMessage(localMessage);
		} catch (RemoteException localRemoteException) {
			localRemoteException.printStackTrace();
			handler.sendMessage(new Message());
			return;
		}
		finally{
			localParcel2.recycle();
			localParcel1.recycle();
			
		}
	}
}
