package com.melletor.csr;

import android.text.TextUtils;

/**
 * Registers this device's push id with the notification service, under the customer's phone and
 * name.
 */
public class PostDataUserTable {

	public PostDataUserTable() {
		postData.permitNetwork();
	}

	public static String postdata(String url, String cepTel, String adSoyad, String firmaNo, String userId,
			String platform, String authorizationId, String appId) {
		return postData.postdata(url, "<KullaniciKaydet>"
				+ "<CepTel>" + TextUtils.htmlEncode(cepTel) + "</CepTel>"
				+ "<AdSoyad>" + TextUtils.htmlEncode(adSoyad) + "</AdSoyad>"
				+ "<FirmaNo>" + TextUtils.htmlEncode(firmaNo) + "</FirmaNo>"
				+ "<UserId>" + TextUtils.htmlEncode(userId) + "</UserId>"
				+ "<Platform>" + TextUtils.htmlEncode(platform) + "</Platform>"
				+ "<AuthorizationId>" + TextUtils.htmlEncode(authorizationId) + "</AuthorizationId>"
				+ "<AppId>" + TextUtils.htmlEncode(appId) + "</AppId>"
				+ "</KullaniciKaydet>");
	}
}
