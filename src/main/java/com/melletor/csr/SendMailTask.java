package com.melletor.csr;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail through the SMTP server that the settings mail.smtp.host and mail.smtp.port
 * name, logged in as the sender. execute(fromEmail, fromPassword, toEmailList, subject, body):
 * the body comes as the bytes of UTF-8 text, one char per byte (ISO-8859-1), as the callers make
 * it.
 */
public class SendMailTask extends AsyncTask<Object, Void, Void> {

	private final Activity sendMailActivity;

	public SendMailTask(Activity activity) {
		sendMailActivity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Void doInBackground(Object... args) {
		final String fromEmail = (String) args[0];
		final String fromPassword = (String) args[1];
		List<String> toEmailList = (List<String>) args[2];
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "mail.example"));
			props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			Session session = Session.getInstance(props);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromEmail));
			for (String to : toEmailList) {
				if (to.trim().length() > 0) {
					message.addRecipient(Message.RecipientType.TO, new InternetAddress(to.trim()));
				}
			}
			message.setSubject((String) args[3], "UTF-8");
			message.setText(new String(((String) args[4]).getBytes("ISO-8859-1"), "UTF-8"), "UTF-8");
			Transport transport = session.getTransport("smtp");
			try {
				transport.connect(fromEmail, fromPassword);
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				transport.close();
			}
			Log.i("SendMailActivity", "Mail sent from " + sendMailActivity.getClass().getSimpleName());
		} catch (Exception e) {
			Log.e("SendMailActivity", "Mail not sent", e);
		}
		return null;
	}
}
