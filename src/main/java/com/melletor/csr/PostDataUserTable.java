package com.melletor.csr;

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
				+ postData.xml("CepTel", cepTel)
				+ postData.xml("AdSoyad", adSoyad)
				+ postData.xml("FirmaNo", firmaNo)
				+ postData.xml("UserId", userId)
				+ postData.xml("Platform", platform)
				+ postData.xml("AuthorizationId", authorizationId)
				+ postData.xml("AppId", appId)
				+ "</KullaniciKaydet>");
	}
}
