package com.melletor.csr;

/**
 * Reports a trip's current position to the notification service: the trip's BildirimDetayId,
 * "latitude longitude" and the fix's accuracy in metres.
 */
public class PostDataCoordinate {

	public PostDataCoordinate() {
		postData.permitNetwork();
	}

	public static String postdata(String url, String bildirimDetayId, String coordinates, String accuracy) {
		return postData.postdata(url, "<KoordinatKaydet>"
				+ postData.xml("BildirimDetayId", bildirimDetayId)
				+ postData.xml("Koordinat", coordinates)
				+ postData.xml("Dogruluk", accuracy)
				+ "</KoordinatKaydet>");
	}
}
