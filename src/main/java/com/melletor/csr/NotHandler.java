/*
 * A OneSignal handler runs when a notification is opened and copies values from the payload's
 * additional data into public static fields. Other code can read those fields after the open. Each
 * value is logged, and so is the id of any action button that was pressed.
 */
package com.melletor.csr;

import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * 
 * OneSignal DialogBlock variables from NotDetail
 */
public class NotHandler implements OneSignal.NotificationOpenedHandler {

	/**
	 * These are static, so each open overwrites the values seen by every reader. A notification
	 * with no additional data leaves the values from the last open in place.
	 */
	public static String pnrData, telNo, biletSeriNo, koltukNo, islemTarihi, fiyat, adSoyad,
	seferYakin,kalkisSaati, varisYeri, kalkisYeri, seferTarihi, seferSuresi,BildirimDetayId,
	cinsiyet,peronNo;

	public void notificationOpened(OSNotificationOpenResult result) {
		OSNotificationAction.ActionType actionType = result.action.type;
		JSONObject data = result.notification.payload.additionalData;
		// When the payload carries no additional data, none of the fields are assigned and no
		// field is logged.
		if (data != null) {			

			// Passing null as the fallback makes a missing key store null, so a payload without
			// some key clears any value that an earlier notification left there.
			seferYakin = data.optString("seferYakin", null);		
			kalkisSaati = data.optString("kalkisSaati", null);
			kalkisYeri = data.optString("kalkisYeri", null);
			varisYeri = data.optString("varisYeri", null);
			seferSuresi = data.optString("seferSuresi", null);
			seferTarihi = data.optString("seferTarihi", null);
			BildirimDetayId = data.optString("BildirimDetayId", null);
			// The JSON keys are case-sensitive and do not all match the field names, for example
			// "Cinsiyet" and "PeronNo".
			cinsiyet = data.optString("Cinsiyet", null);
			peronNo = data.optString("PeronNo", null);
			fiyat = data.optString("Fiyat", null);
			islemTarihi = data.optString("IslemTarihi", null);
			biletSeriNo = data.optString("BiletSeriNo", null);
			telNo = data.optString("telNo", null);
			adSoyad = data.optString("adSoyad", null);
			koltukNo = data.optString("koltukNo", null);
			pnrData = data.optString("pnrData", null);

			if (seferYakin != null)
				Log.i("OneSignalExample", "seferYakin set with value: " + seferYakin);
			if (seferTarihi != null)
				Log.i("OneSignalExample", "seferTarihi set with value: " + seferTarihi);
			if (kalkisSaati != null)
				Log.i("OneSignalExample", "kalkisSaati set with value: " + kalkisSaati);
			if (kalkisYeri != null)
				Log.i("OneSignalExample", "kalkisYeri set with value: " + kalkisYeri);
			if (varisYeri != null)
				Log.i("OneSignalExample", "varisYeri set with value: " + varisYeri);
			if (seferSuresi != null)
				Log.i("OneSignalExample", "seferSuresi set with value: " + seferSuresi);
			if (BildirimDetayId != null)
				Log.i("OneSignalExample", "BildirimDetayId set with value: " + BildirimDetayId);
			if (cinsiyet != null)
				Log.i("OneSignalExample", "cinsiyet set with value: " + cinsiyet);
			if (peronNo != null)
				Log.i("OneSignalExample", "peronNo set with value: " + peronNo);
			if (fiyat != null)
				Log.i("OneSignalExample", "fiyat set with value: " + fiyat);
			if (islemTarihi != null)
				Log.i("OneSignalExample", "islemTarihi set with value: " + islemTarihi);
			if (biletSeriNo != null)
				Log.i("OneSignalExample", "biletSeriNo set with value: " + biletSeriNo);
			// These four fields are logged without their values, unlike the fields above.
			if (telNo != null)
				Log.i("OneSignalExample", "telNo set");
			if (adSoyad != null)
				Log.i("OneSignalExample", "adSoyad set");
			if (koltukNo != null)
				Log.i("OneSignalExample", "koltukNo set");
			if (pnrData != null)
				Log.i("OneSignalExample", "pnrData set");
			
		}

		// ActionTaken means a button on the notification was pressed, and actionID tells which
		// one.
		if (actionType == OSNotificationAction.ActionType.ActionTaken)
			Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
	}
}
