package com.melletor.csr;

import android.app.Application;

import com.onesignal.OneSignal;

/**
 * The apps' Application class. It registers NotHandler with the push service, so that an opened
 * notification fills NotHandler's fields before main reads them.
 */
public class Uygulama extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		OneSignal.startInit(this).setNotificationOpenedHandler(new NotHandler()).init();
	}
}
