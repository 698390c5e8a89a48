/*
 * Background task that logs into an IMAP mailbox and finds the newest mail from a fixed sender
 * with the subject "Actualizacion". It keeps that mail's gzip attachment, decompressed as UTF-8
 * text, along with its text body, and marks the mail deleted. Results are published through flag:
 * both getters return null until doInBackground finishes, which lets Mail poll them from another
 * thread. Failures are reported as the message "ERROR" rather than thrown.
 */
package com.elvevan.elcatalejo.mail;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.elvevan.elcatalejo.util.Compresion;
import com.elvevan.elcatalejo.util.ConfigInicial;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;
import javax.mail.search.FromStringTerm;
import javax.mail.search.SearchTerm;

public class RecibirMailImapAsync extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String emailFrom;
    private String pass;
    private ProgressDialog progressDialog;

    /**
     * Volatile so a write from the background thread is seen by the polling thread. It is set only
     * after messageContent and adjunto have been written.
     */
    volatile boolean flag = false;
    String messageContent = "";
    private String adjunto;

    public RecibirMailImapAsync(Context context, String emailFrom, String pass) {
        this.context=context;
        this.emailFrom = emailFrom;
        this.pass = pass;
    }

    public String getAdjunto(){
        return flag ? adjunto : null;
    }

    public String getMensaje(){
        return flag ? messageContent : null;
    }

    @Override
    protected Void doInBackground(Void... params) {

        Properties prop = new Properties();
        String protocolo;

        // Addresses without the domain checked here use implicit-SSL IMAP on a fixed host. The
        // others use plain IMAP with STARTTLS required, so the connection fails rather than
        // logging in unencrypted.
        if(!emailFrom.contains("@nauta.")) {
            protocolo = "imaps";
            prop.setProperty("mail.store.protocol", protocolo);
            prop.setProperty("mail.imaps.host", "imap.gmail.com" );
            prop.setProperty("mail.imaps.port", ConfigInicial.mail_imap_port);
            prop.setProperty("mail.imap.ssl.enable", "true");
        } else {
            protocolo = "imap";
            prop.setProperty("mail.store.protocol", protocolo);
            prop.setProperty("mail.imap.host", "imap.nauta.cu" );
            prop.setProperty("mail.imap.port", ConfigInicial.nauta_mail_imap_port);
            prop.setProperty("mail.imap.ssl.enable", "false");
            prop.setProperty("mail.imap.starttls.enable", "true");
            prop.setProperty("mail.imap.starttls.required", "true");
            prop.setProperty("mail.imap.ssl.checkserveridentity", "true");
        }

        Session sesion = Session.getInstance(prop);
        Store store = null;

        try {
            store = sesion.getStore(protocolo);
            // host y puerto salen de las propiedades del protocolo elegido
            store.connect(emailFrom, pass);
            Folder folder = store.getFolder("INBOX");
            // Read-write access is needed so the DELETED flag can be set below.
            folder.open(Folder.READ_WRITE);

            SearchTerm term = new FromStringTerm("update@news-service.example");
            Message[] mensajes = folder.search(term);
            boolean encontrado = false;

            // Walks the search results from the end and stops at the first subject match, so only
            // one mail is processed per run.
            for(int i = mensajes.length-1;i>-1;i--) {
                if(mensajes[i].getSubject().equals("Actualizacion")) {
                    downloadEmailAttachments(mensajes[i]);
                    // The deleted mail is expunged by folder.close(true), so the same update is
                    // not fetched again.
                    mensajes[i].setFlag(Flags.Flag.DELETED, true);
                    encontrado = true;
                    break;
                }
            }
            if(!encontrado) {
                messageContent = "ERROR";
            }
            folder.close(true);
            store.close();
            flag = true;
        } catch (Exception e) {
            // Any failure, including a rejected login, reports "ERROR" and still sets flag so the
            // waiting caller stops looping.
            messageContent = "ERROR";
            flag = true;
            // Closing the store also closes the open folder, so no IMAP connection stays open.
            try {
                if (store != null) {
                    store.close();
                }
            } catch (MessagingException ignorada) {
            }
        }
        return null;
    }

    /**
     * For multipart mail, each attachment part is gunzipped into adjunto and every other part's
     * content goes to messageContent; with several parts of a kind, the last one wins. Plain-text
     * or HTML bodies are stored as they are, and other content types leave both fields unchanged.
     */
    public void downloadEmailAttachments(Message message) {
        try {
            String contentType = message.getContentType();
            String attachFiles = "";

            if (contentType.contains("multipart")) {
                Multipart multiPart = (Multipart) message.getContent();
                int numberOfParts = multiPart.getCount();
                for (int partCount = 0; partCount < numberOfParts; partCount++) {
                    MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);
                    if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                        String fileName = part.getFileName();
                        attachFiles += fileName + ", ";

                        Compresion zip = new Compresion();
                        adjunto = new String(zip.descomprimirGZIP(part.getInputStream()), "UTF-8");
                    } else {
                        messageContent = part.getContent().toString();
                    }
                }

                // Trims the trailing separator, so "a.gz, b.gz, " becomes "a.gz, b.gz".
                if (attachFiles.length() > 1) {
                    attachFiles = attachFiles.substring(0, attachFiles.length() - 2);
                }
            } else if (contentType.contains("TEXT/PLAIN") || contentType.contains("text/plain")) {
                Object content = message.getContent();
                if (content != null) {
                    messageContent = content.toString();
                }
            } else if (contentType.contains("text/html")) {
                Object content = message.getContent();
                if (content != null) {
                    messageContent = content.toString();
                }
            }
        } catch(NoSuchProviderException e) {
            messageContent = "ERROR";
        } catch(MessagingException | IOException e) {
            messageContent = "ERROR";
        }
    }
}
