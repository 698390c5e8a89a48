package com.elvevan.elcatalejo.mail;

import android.content.Context;

/**
 * Sends the settings mail; the sending is SendMailAsync's.
 */
public class SendMailDinamicAsync extends SendMailAsync {

    public SendMailDinamicAsync(Context context, String email, String subject, String message, String emailFrom, String pass) {
        super(context, email, subject, message, emailFrom, pass);
    }
}
