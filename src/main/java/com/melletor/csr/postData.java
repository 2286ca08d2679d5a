package com.melletor.csr;

import android.os.StrictMode;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts an XML request to the ticketing service and returns its answer as text. Callers run it
 * on the UI thread as well as on worker threads, so it lets the calling thread use the network.
 */
public class postData {

	public postData() {
		permitNetwork();
	}

	static void permitNetwork() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	/** One element of a request, its value escaped. */
	static String xml(String etiket, String deger) {
		return "<" + etiket + ">" + TextUtils.htmlEncode(deger) + "</" + etiket + ">";
	}

	/**
	 * Sends xml as a text/xml body to url. Each line of the answer is followed by a line
	 * separator. Any failure returns "a", which does not parse as XML.
	 */
	public static String postdata(String url, String xml) {
		permitNetwork();
		OutputStreamWriter wr = null;
		BufferedReader br = null;
		try {
			URLConnection con = new URL(url).openConnection();
			con.setRequestProperty("Content-type", "text/xml");
			con.setDoOutput(true);
			wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
			wr.write(xml);
			wr.flush();
			br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder buf = new StringBuilder();
			String line = System.getProperty("line.separator");
			String str;
			while ((str = br.readLine()) != null) {
				buf.append(str).append(line);
			}
			wr.close();
			br.close();
			return buf.toString();
		} catch (Exception e) {
			return "a";
		} finally {
			try {
				if (wr != null) wr.close();
			} catch (Exception e) {
			}
			try {
				if (br != null) br.close();
			} catch (Exception e) {
			}
		}
	}
}
