/*
 * Wraps the mail tasks behind blocking calls. Each method starts an async send or IMAP task with
 * the stored address and password, then loops until the task reports a result. The credentials
 * come either from the saved configuration or directly from the caller.
 */
package com.elvevan.elcatalejo.mail;

import android.content.Context;

import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.ui.Content.ConfigContent;

public class Mail {
    private String emailFrom;
    private String pass;

    public Mail(Context context) {
        ConfigContent cc = new ConfigContent();
        this.emailFrom = cc.obtenerConfig(context).email;
        this.pass = cc.obtenerConfig(context).pass;
    }

    public Mail(String email, String pass) {
        this.emailFrom = email;
        this.pass = pass;
    }

    /**
     * The body is the address followed by the seven day flags, Monday to Sunday, joined by "|",
     * for example "<address>|1|0|0|0|1|0|0".
     */
    public boolean EnviarConfiguracion(Config config) {
        String asunto = "Config";
        StringBuilder sb = new StringBuilder();
        sb.append(config.email);
        sb.append("|");
        sb.append(config.lunes);
        sb.append("|");
        sb.append(config.martes);
        sb.append("|");
        sb.append(config.miercoles);
        sb.append("|");
        sb.append(config.jueves);
        sb.append("|");
        sb.append(config.viernes);
        sb.append("|");
        sb.append(config.sabado);
        sb.append("|");
        sb.append(config.domingo);
        String mensaje = sb.toString();
        return sendEmailDinamic(mensaje, asunto);
    }

    /**
     * Drops the result of sendEmail and returns true in every case.
     */
    public boolean EnviarEmailContacto(String uAsunto, String uMensaje) {
        sendEmail(uMensaje, uAsunto);
        return true;
    }

    public boolean sendEmail(String uMensaje, String uAsunto) {
        String email = "update@news-service.example";
        String subject = uAsunto;
        String message = uMensaje;
        SendMailAsync sm = new SendMailAsync(null, email, subject, message, emailFrom, pass);
        sm.execute();
        // Spins until getEnviado stops returning null, so the call blocks its thread until the
        // task has finished.
        while(sm.getEnviado()==null) { /*loading*/ }
        return sm.getEnviado();
    }

    public boolean sendEmailDinamic(String uMensaje, String uAsunto) {
        String email = "update@news-service.example";
        String subject = uAsunto;
        String message = uMensaje;
        SendMailDinamicAsync sm = new SendMailDinamicAsync(null, email, subject, message, emailFrom, pass);
        sm.execute();
        while(sm.getEnviado()==null) { /*loading*/ }
        return sm.getEnviado();
    }

    public String RecibirMailAdjunto() {
        RecibirMailImapAsync rm = new RecibirMailImapAsync(null, emailFrom, pass);
        rm.execute();
        // Stops once the task sets its done flag, which makes the attachment and the message
        // visible together.
        while(rm.getMensaje()==null) { /*loading*/ }
        // Returns "" when the mail could not be found or fetched, or had no attachment.
        return (!rm.getMensaje().equals("ERROR") && rm.getAdjunto() != null) ? rm.getAdjunto() : "";
    }

    /**
     * Returns the body text found, "" if the mail had no body part, or "ERROR" when no matching
     * mail was found or the connection failed.
     */
    public String RecibirMailMensaje() {
        RecibirMailImapAsync rm = new RecibirMailImapAsync(null, emailFrom, pass);
        rm.execute();
        while(rm.getMensaje()==null) { /*loading*/ }
        return rm.getMensaje();
    }
}
