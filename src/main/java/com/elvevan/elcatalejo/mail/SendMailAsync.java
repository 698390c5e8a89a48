package com.elvevan.elcatalejo.mail;

import android.content.Context;
import android.os.AsyncTask;

import com.elvevan.elcatalejo.util.ConfigInicial;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail over SMTP, authenticated as emailFrom. getEnviado is null until the
 * send ends; Mail spins on it from another thread, hence volatile.
 */
public class SendMailAsync extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String email;
    private String subject;
    private String message;
    private String emailFrom;
    private String pass;

    private volatile Boolean enviado;

    public SendMailAsync(Context context, String email, String subject, String message, String emailFrom, String pass) {
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
        this.emailFrom = emailFrom;
        this.pass = pass;
    }

    public Boolean getEnviado() {
        return enviado;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Properties props = new Properties();

        // Nauta accounts use Nauta's SMTP server, all others Gmail's, as RecibirMailImapAsync
        // chooses its IMAP server.
        if (!emailFrom.contains("@nauta.")) {
            props.put("mail.smtp.host", ConfigInicial.mail_smtp_host);
            props.put("mail.smtp.socketFactory.port", ConfigInicial.mail_smtp_socketFactory_port);
            props.put("mail.smtp.socketFactory.class", ConfigInicial.mail_smtp_socketFactory_class);
            props.put("mail.smtp.socketFactory.fallback", ConfigInicial.mail_smtp_socketFactory_fallback);
            props.put("mail.smtp.auth", ConfigInicial.mail_smtp_auth);
            props.put("mail.smtp.port", ConfigInicial.mail_smtp_port);
        } else {
            props.put("mail.smtp.host", ConfigInicial.nauta_mail_smtp_host);
            props.put("mail.smtp.socketFactory.port", ConfigInicial.nauta_mail_smtp_socketFactory_port);
            props.put("mail.smtp.socketFactory.class", ConfigInicial.nauta_mail_smtp_socketFactory_class);
            props.put("mail.smtp.socketFactory.fallback", ConfigInicial.nauta_mail_smtp_socketFactory_fallback);
            props.put("mail.smtp.auth", ConfigInicial.nauta_mail_smtp_auth);
            props.put("mail.smtp.port", ConfigInicial.nauta_mail_smtp_port);
        }

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(emailFrom, pass);
            }
        });

        try {
            MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(emailFrom));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject);
            mm.setText(message);
            Transport.send(mm);
            enviado = true;
        } catch (Exception e) {
            e.printStackTrace();
            enviado = false;
        }
        return null;
    }
}
