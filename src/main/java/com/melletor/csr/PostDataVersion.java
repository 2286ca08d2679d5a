package com.melletor.csr;

/**
 * Asks the notification service for the app versions and the company's mail settings:
 * GuncelVersiyon, MinVersiyon and firmaintmail inside a Versiyon element.
 */
public class PostDataVersion {

	public PostDataVersion() {
		postData.permitNetwork();
	}

	/** Returns the service's answer, or "" when it cannot be had. */
	public static String postdata(String url, String firmaNo) {
		String answer = postData.postdata(url, "<VersiyonSorgula>" + postData.xml("FirmaNo", firmaNo) + "</VersiyonSorgula>");
		return answer.equals("a") ? "" : answer;
	}
}
