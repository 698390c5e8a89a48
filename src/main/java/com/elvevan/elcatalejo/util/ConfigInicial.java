/*
 * Static settings shared by the loaders: two parallel arrays with the news feeds and their menu
 * labels, then the mail sender, the subject and the server settings for two mail providers.
 * TareasCarga pairs the i-th downloaded or unpacked XML document with urls[i] and menu[i], so both
 * arrays must keep the same length and the same order as the documents a load produces.
 */
package com.elvevan.elcatalejo.util;

/**
 * Clase que agrupa la parametrizacion inicial de la aplicacion
 */
public class ConfigInicial {

    //Fuentes de tipos de noticias
    public static final String[] urls = {"https://www.20minutos.es/rss/deportes/",
                                            "https://www.20minutos.com/rss/deportes/",
                                            "https://www.20minutos.es/rss/ciencia/",
                                            "https://www.20minutos.com/rss/economia/ ",
                                            "https://www.20minutos.com/rss/artes/ ",
                                            "https://www.20minutos.com/rss/internacional/"};

    /**
     * Each label is passed to the parser and stored as a news type name, which
     * NoticiasContent.obtenerIdTipoNoticiaByNombre later looks up, so renaming a label changes the
     * name that lookup must be given.
     */
    public static final String[] menu = {"Deporte España",
                                            "Deporte USA",
                                            "Ciencia",
                                            "Economia",
                                            "Cultura",
                                            "Internacional"};

    //Configuracion del correo
    public final static String SENDEMAIL = "update" + "@noticias.example";
    /**
     * Every value below, ports and flags included, is a String such as "995" or "false", not a
     * number or a boolean.
     */
    public final static String Asunto = "Actualizacion";

    /**
     * First provider group: POP3 on 995 and IMAP on 993, both through an SSL socket factory with
     * fallback disabled, and SMTP with authentication on 465.
     */
    public static final String pop_mail_com = "pop.gmail.com";
    public static final String mail_pop3_port = "995";
    public static final String mail_pop3_socketFactory_class = "javax.net.ssl.SSLSocketFactory";
    public static final String mail_pop3_socketFactory_fallback = "false";
    public static final String mail_pop3_socketFactory_port = "995";
    public static final String mail_pop3_starttls_enable = "false";

    public static final String mail_imap_host = "imap.gmail.com";
    public static final String mail_imap_socketFactory_class = "javax.net.ssl.SSLSocketFactory";
    public static final String mail_imap_socketFactory_fallback = "false";
    public static final String mail_imap_socketFactory_port = "993";
    public static final String mail_imap_port = "993";
    public static final String mail_imap_ssl_enable = "true";
    public static final String mail_imap_store_protocol = "imaps";

    public static final String mail_smtp_host = "smtp.gmail.com";
    public static final String mail_smtp_auth = "true";
    public static final String mail_smtp_socketFactory_class = "javax.net.ssl.SSLSocketFactory";
    public static final String mail_smtp_socketFactory_fallback = "false";
    public static final String mail_smtp_socketFactory_port = "465";
    public static final String mail_smtp_port = "465";


    /**
     * Second provider group, the prefixed constants: plain ports 110, 143 and 25, IMAP with SSL
     * off and store protocol "imap" rather than "imaps", although a socket factory class is still
     * set.
     */
    public static final String nauta_pop_mail_com = "pop.nauta.cu";
    public static final String nauta_mail_pop3_port = "110";
    public static final String nauta_mail_pop3_socketFactory_class = "javax.net.ssl.SSLSocketFactory";
    public static final String nauta_mail_pop3_socketFactory_fallback = "false";
    public static final String nauta_mail_pop3_socketFactory_port = "110";
    public static final String nauta_mail_pop3_starttls_enable = "false";

    public static final String nauta_mail_imap_host = "imap.nauta.cu";
    public static final String nauta_mail_imap_socketFactory_class = "javax.net.ssl.SSLSocketFactory";
    public static final String nauta_mail_imap_socketFactory_fallback = "false";
    public static final String nauta_mail_imap_port = "143";
    public static final String nauta_mail_imap_ssl_enable = "false";
    public static final String nauta_mail_imap_store_protocol = "imap";

    public static final String nauta_mail_smtp_host = "smtp.nauta.cu";
    public static final String nauta_mail_smtp_auth = "true";
    public static final String nauta_mail_smtp_socketFactory_class = "javax.net.ssl.SSLSocketFactory";
    public static final String nauta_mail_smtp_socketFactory_fallback = "false";
    public static final String nauta_mail_smtp_socketFactory_port = "25";
    public static final String nauta_mail_smtp_port = "25";

}
