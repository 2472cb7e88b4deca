package com.qualeto.mobilerecordstool.emailData;

import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML mail through SMTP. The server and the sender account are read from the Java
 * system properties gmailsender.host, gmailsender.port, gmailsender.ssl, gmailsender.user and
 * gmailsender.password, with Gmail's server as the default; the login is used only when a user is
 * set.
 */
public class GmailSender {
    private static final String TAG = "GmailSender";

    private final String host = System.getProperty("gmailsender.host", "smtp.gmail.com");
    private final String port = System.getProperty("gmailsender.port", "465");
    private final boolean ssl = Boolean.parseBoolean(System.getProperty("gmailsender.ssl", "true"));
    private final String user = System.getProperty("gmailsender.user", "");
    private final String password = System.getProperty("gmailsender.password", "");

    /**
     * Mails body as HTML from sender to recipients, copying ccRecipients. Both address lists may
     * hold several comma separated addresses. Returns false when the mail could not be sent.
     */
    public boolean sendEmail(String subject, String body, String sender, String ccRecipients, String recipients) {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.ssl.enable", String.valueOf(ssl));
        props.put("mail.smtp.auth", String.valueOf(!user.isEmpty()));
        props.put("mail.smtp.connectiontimeout", "30000");
        props.put("mail.smtp.timeout", "30000");

        Session session = Session.getInstance(props, user.isEmpty() ? null : new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });

        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(sender == null || sender.isEmpty() ? user : sender));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients == null ? "" : recipients));
            if (ccRecipients != null && !ccRecipients.trim().isEmpty()) {
                message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(ccRecipients));
            }
            message.setSubject(subject, "UTF-8");
            message.setContent(body, "text/html; charset=UTF-8");
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            Log.e(TAG, "sending failed", e);
            return false;
        }
    }
}
