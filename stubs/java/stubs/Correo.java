/*
 * Stand-in for the mail servers. SMTP: GreenMail on 465 (smtp.gmail.com) and 25 (smtp.nauta.cu),
 * TLS from the start, with authenticated users. IMAP: Debian's dovecot from stubs/dovecot.conf on
 * 993 (imap.gmail.com, IMAPS) and 143 (imap.nauta.cu, STARTTLS required), started as root and
 * stopped by its pid. The news service is not rebuilt: entregarActualizacion puts its
 * "Actualizacion" mail into a user's INBOX.
 */
package stubs;

import com.icegreen.greenmail.smtp.SmtpServer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class Correo {

    public static GreenMail smtp;
    private static SmtpServer smtpNauta;
    private static Path trabajo;

    public static synchronized void arrancar() throws Exception {
        if (smtp != null) {
            return;
        }
        smtp = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        smtp.start();
        // GreenMail takes one smtps setup: port 25 is a second server on the same mailboxes.
        smtpNauta = new SmtpServer(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS), smtp.getManagers());
        smtpNauta.startService();
        smtpNauta.waitTillRunning(10000);

        trabajo = Paths.get(System.getProperty("stubs.work")).toAbsolutePath();
        // Every start begins with empty mailboxes.
        ejecutar("rm", "-rf", trabajo.resolve("mail").toString());
        Files.createDirectories(trabajo.resolve("mail"));
        Files.write(trabajo.resolve("users"), new byte[0]);
        String conf = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "dovecot.conf")), StandardCharsets.UTF_8);
        Files.write(trabajo.resolve("dovecot.conf"), conf.replace("@WORK@", trabajo.toString()).getBytes(StandardCharsets.UTF_8));
        ejecutar("dovecot", "-c", trabajo.resolve("dovecot.conf").toString());
        Runtime.getRuntime().addShutdownHook(new Thread(Correo::pararDovecot));
    }

    public static synchronized void parar() {
        if (smtp != null) {
            smtpNauta.stopService();
            smtp.stop();
            smtp = null;
            pararDovecot();
        }
    }

    private static void pararDovecot() {
        try {
            Path pid = trabajo.resolve("run/master.pid");
            if (Files.exists(pid)) {
                ejecutar("kill", new String(Files.readAllBytes(pid), StandardCharsets.US_ASCII).trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A mail account on both SMTP and IMAP. */
    public static void crearCuenta(String email, String pass) throws Exception {
        smtp.setUser(email, email, pass);
        Path usuarios = trabajo.resolve("users");
        List<String> lineas = new ArrayList<>(Files.readAllLines(usuarios));
        lineas.removeIf(linea -> linea.startsWith(email + ":"));
        lineas.add(email + ":{PLAIN}" + pass);
        Files.write(usuarios, lineas);
    }

    /** What the news service mails: a text part and the gzip attachment of RSS documents, if any. */
    public static void entregarActualizacion(String email, byte[] gzip) throws Exception {
        MimeMessage mensaje = new MimeMessage(Session.getInstance(new Properties()));
        mensaje.setFrom(new InternetAddress("update@news-service.example"));
        mensaje.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(email));
        mensaje.setSubject("Actualizacion");
        MimeBodyPart texto = new MimeBodyPart();
        texto.setText("Noticias de hoy");
        MimeBodyPart adjunto = new MimeBodyPart();
        adjunto.setDataHandler(new DataHandler(new ByteArrayDataSource(gzip, "application/gzip")));
        adjunto.setFileName("news.gz");
        adjunto.setDisposition(MimeBodyPart.ATTACHMENT);
        mensaje.setContent(gzip == null ? new MimeMultipart(texto) : new MimeMultipart(texto, adjunto));
        mensaje.saveChanges();

        Path maildir = trabajo.resolve("mail").resolve(email).resolve("Maildir");
        for (String carpeta : new String[]{"new", "cur", "tmp"}) {
            Files.createDirectories(maildir.resolve(carpeta));
        }
        try (OutputStream salida = Files.newOutputStream(maildir.resolve("new").resolve(System.nanoTime() + ".actualizacion"))) {
            mensaje.writeTo(salida);
        }
        ejecutar("chown", "-R", "dovecot:dovecot", trabajo.resolve("mail").resolve(email).toString());
    }

    /** The mails of a user's IMAP INBOX, as files of its maildir. */
    public static long mensajesEnBuzon(String email) throws Exception {
        Path maildir = trabajo.resolve("mail").resolve(email).resolve("Maildir");
        long n = 0;
        for (String carpeta : new String[]{"new", "cur"}) {
            if (Files.isDirectory(maildir.resolve(carpeta))) {
                try (java.util.stream.Stream<Path> ficheros = Files.list(maildir.resolve(carpeta))) {
                    n += ficheros.count();
                }
            }
        }
        return n;
    }

    private static void ejecutar(String... orden) throws Exception {
        Process p = new ProcessBuilder(orden).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", orden) + " failed");
        }
    }
}
