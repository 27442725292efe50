/*
 * Sends HTML email over SMTP and reports failures through a shared error string. The constructor
 * loads the sender account, reply address, host and port once from GENESIS.CO_Param. Each
 * SendEmail overload then runs the same pipeline: read the email.html asset, fill its placeholders
 * from the message text and an optional branch record, build a multipart MIME message with the
 * HTML first and the attachments after it, and send it through an explicit SMTP transport
 * connection. Each send returns true only when the transport accepted the message. On false,
 * MAIL_ERROR holds newline-terminated reasons, so callers should read it after the call and before
 * the next send on the same instance.
 */
package za.co.melsania.genesissystems.control;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.model.SysBranch;

public class Email_Util {

    /**
     * All connection settings default to "", so a failed load in the constructor leaves them
     * empty, and SendEmail then stops at its username check.
     */
    private String username = "";
    private String reply_address = "";
    private String password = "";
    private String host = "";
    private String port = "";

    /**
     * Each SendEmail call clears this, then appends one line per failure, for example "Missing To
     * Address\n".
     */
    public String MAIL_ERROR = "";

    private final Context mContext;
    /**
     * The context must stay valid for the life of the object, because both overloads use it to
     * open the email.html asset and to read R.string.app_name.
     */
    public Email_Util(Context context) {
        this.mContext = context;

        // The five values are read in order, so an exception on one read leaves it and every field
        // after it at "".
        try {
            this.reply_address = Utils.Number_Map_String(GENESIS.CO_Param, 60);
            this.username = Utils.Number_Map_String(GENESIS.CO_Param, 58);
            this.password = Utils.Number_Map_String(GENESIS.CO_Param, 59);
            this.host = Utils.Number_Map_String(GENESIS.CO_Param, 56);
            this.port = Utils.Number_Map_String(GENESIS.CO_Param, 57);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Attachments here are file paths, and empty strings in email or cc are not filtered out. The
     * branch's BREmail becomes both the {APP_REPLY} text and the Reply-To header.
     */
    public boolean SendEmail(SysBranch item,String[] email,String[] cc,String subject, String message_header, String message_body, String[] attach) {
        try {
            MAIL_ERROR = "";

            // The username check runs before the recipient check, so a missing account is reported
            // even when no recipients are given.
            if (!username.isEmpty()) {
                if (email != null && email.length > 0) {

                    // If the asset cannot be opened, the exception goes to the outer catch and the
                    // send fails. An IOException while reading is only swallowed, so whatever
                    // bytes were read before it still become the template.
                    InputStream inputStreamLicence = this.mContext.getAssets().open("email.html");

                    ByteArrayOutputStream outputStreamHtml = new ByteArrayOutputStream();

                    try {
                        int read;

                        read = inputStreamLicence.read();
                        while (read != -1) {
                            outputStreamHtml.write(read);
                            read = inputStreamLicence.read();
                        }

                        inputStreamLicence.close();
                    } catch (IOException e) {
                        e.fillInStackTrace();
                    }

                    // Stays "" when item is null, which makes {APP_REPLY} empty and sends Reply-To
                    // to the configured reply address below.
                    String app_name = "";
                    String app_address = "";
                    String html = outputStreamHtml.toString();
                    if (item != null) {
                        app_name = item.BREmail;

                        // A ", " separator is added only when the text so far is non-empty, so
                        // skipped fields leave no stray commas: Tel "T", Address1 "", Address2
                        // "B", Address3 "", Address4 "D" gives "T, B, D".
                        if (!item.BRTel.isEmpty()) {
                            app_address = app_address + item.BRTel;
                        }

                        if (!item.BRBusAddress1.isEmpty()) {
                            if (!app_address.isEmpty()) app_address = app_address + ", ";
                            app_address = app_address + item.BRBusAddress1;
                        }

                        if (!item.BRBusAddress2.isEmpty()) {
                            if (!app_address.isEmpty()) app_address = app_address + ", ";
                            app_address = app_address + item.BRBusAddress2;
                        }

                        if (!item.BRBusAddress3.isEmpty()) {
                            if (!app_address.isEmpty()) app_address = app_address + ", ";
                            app_address = app_address + item.BRBusAddress3;
                        }

                        if (!item.BRBusAddress4.isEmpty()) {
                            if (!app_address.isEmpty()) app_address = app_address + ", ";
                            app_address = app_address + item.BRBusAddress4;
                        }
                    }

                    // String.replace swaps every occurrence. Because the steps are chained, any
                    // placeholder text inside message_header or message_body is also replaced by
                    // the later steps.
                    String email_html = html.replace("{MESSAGE_HEADER}", message_header).replace("{MESSAGE_BODY}", message_body).replace("{APP_ADDRESS}", app_address);

                    if (item != null) {
                        email_html = email_html.replace("{APP_NAME}", item.BRName);
                    } else {
                        email_html = email_html.replace("{APP_NAME}", this.mContext.getResources().getString(R.string.app_name));
                    }

                    email_html = email_html.replace("{APP_REPLY}", app_name);

                    // Authentication and STARTTLS are switched on here. The host and port given in
                    // these properties are also passed straight to transport.connect below.
                    Properties props = new Properties();

                    props.setProperty("mail.transport.protocol", "smtp");
                    props.setProperty("mail.host", host);
                    props.put("mail.smtp.auth", "true");
                    props.put("mail.smtp.starttls.enable", "true");
                    props.put("mail.smtp.host", host);
                    props.put("mail.smtp.port", port);
                    props.put("mail.smtp.user", username);
                    props.put("mail.smtp.password", password);
                    props.put("mail.smtp.socketFactory.port", port);
                    props.put("mail.smtp.socketFactory.fallback", "false");

                    // No Authenticator is given, so credentials reach the server only through the
                    // explicit transport.connect call.
                    Session session = Session.getInstance(props, null);
                    MimeMessage msg = new MimeMessage(session);

                    // The From address is always the configured account, shown under the app name,
                    // even when a branch is given.
                    msg.setFrom(new InternetAddress(username, this.mContext.getResources().getString(R.string.app_name)));

                    if (!app_name.isEmpty()) {
                        msg.setReplyTo(InternetAddress.parse(app_name, false));
                    } else {
                        msg.setReplyTo(InternetAddress.parse(reply_address, false));
                    }

                    Multipart mp = new MimeMultipart();

                    // A malformed address makes the InternetAddress constructor throw, so the
                    // whole send fails and the message ends up in MAIL_ERROR.
                    for (String aEmail : email) {
                        msg.addRecipient(Message.RecipientType.TO, new InternetAddress(aEmail));
                    }

                    // cc must not be null, though an empty array adds no CC recipients. A null
                    // array throws here, which is caught and returned as false.
                    for (String s : cc) {
                        msg.addRecipient(Message.RecipientType.CC, new InternetAddress(s));
                    }

                    // The HTML part is added to the multipart before any attachment, so it is the
                    // first body part mail clients show.
                    MimeBodyPart htmlPart = new MimeBodyPart();

                    msg.setSubject(subject);

                    htmlPart.setContent(email_html, "text/html");
                    mp.addBodyPart(htmlPart);

                    // FileDataSource opens the file only when the message is written, so a missing
                    // path fails during sendMessage rather than here.
                    for (String s : attach) {
                        MimeBodyPart attachmentPart = new MimeBodyPart();
                        File fileToAttach = new File(s);

                        FileDataSource source = new FileDataSource(s);
                        attachmentPart.setFileName(fileToAttach.getName());
                        DataHandler handler = new DataHandler(source);
                        attachmentPart.setDataHandler(handler);
                        mp.addBodyPart(attachmentPart);
                    }

                    msg.setContent(mp);

                    // The port is converted with Utils.String2Int for connect. Sending to
                    // getAllRecipients delivers to both the To and the CC addresses.
                    Transport transport = session.getTransport("smtp");
                    if (transport != null) {
                        transport.connect(host, Utils.String2Int(port), username, password);
                        // The finally block closes the connection even when sending throws.
                        // Because of that, true is returned only after sendMessage completes.
                        try {
                            transport.sendMessage(msg, msg.getAllRecipients());
                        } finally {
                            transport.close();
                        }

                        return true;

                    } else {
                        MAIL_ERROR = MAIL_ERROR + "Missing Transport Port" + "\n";
                    }
                } else {
                    Log.e("GENESIS-SYSTEMS","Missing To Address");
                    MAIL_ERROR = MAIL_ERROR + "Missing To Address" + "\n";
                }
            } else {
                Log.e("GENESIS-SYSTEMS","Missing Email SMTP");
                MAIL_ERROR = MAIL_ERROR + "Missing Email SMTP" + "\n";
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
            MAIL_ERROR = MAIL_ERROR + e.getMessage() + "\n";
        }

        return false;
    }

    /**
     * Takes File attachments. Unlike the path overload, it skips empty address strings, logs in
     * through an Authenticator, skips attachments that fail to build, and sets no Reply-To header.
     */
    public boolean SendEmail(SysBranch item,String[] email,String[] cc,String subject, String message_header, String message_body, List<File> attach) {
        try {
            MAIL_ERROR = "";

            if (!username.isEmpty()) {
                if (email != null && email.length > 0) {

                    InputStream inputStreamLicence = this.mContext.getAssets().open("email.html");

                    ByteArrayOutputStream outputStreamHtml = new ByteArrayOutputStream();

                    try {
                        int read;

                        read = inputStreamLicence.read();
                        while (read != -1) {
                            outputStreamHtml.write(read);
                            read = inputStreamLicence.read();
                        }

                        inputStreamLicence.close();
                    } catch (IOException e) {
                        e.fillInStackTrace();
                    }

                    String app_address = "";
                    String html = outputStreamHtml.toString();
                    if (item != null) {
                        if (!item.BRTel.isEmpty()) app_address = app_address + item.BRTel;
                        if (!item.BRBusAddress1.isEmpty()) {
                            if (!app_address.isEmpty()) app_address = app_address + ", ";
                            app_address = app_address + item.BRBusAddress1;
                        }
                        if (!item.BRBusAddress2.isEmpty()) {
                            if (!app_address.isEmpty()) app_address = app_address + ", ";
                            app_address = app_address + item.BRBusAddress2;
                        }
                        if (!item.BRBusAddress3.isEmpty()) {
                            if (!app_address.isEmpty()) app_address = app_address + ", ";
                            app_address = app_address + item.BRBusAddress3;
                        }
                        if (!item.BRBusAddress4.isEmpty()) {
                            if (!app_address.isEmpty()) app_address = app_address + ", ";
                            app_address = app_address + item.BRBusAddress4;
                        }
                    }

                    String email_html = html.replace("{MESSAGE_HEADER}", message_header).replace("{MESSAGE_BODY}", message_body).replace("{APP_ADDRESS}", app_address);

                    if (item != null) {
                        // Without a branch, {APP_REPLY} becomes empty and {APP_NAME} falls back to
                        // the app name.
                        email_html = email_html.replace("{APP_REPLY}", item.BREmail).replace("{APP_NAME}", item.BRName);
                    } else {
                        email_html = email_html.replace("{APP_REPLY}", "").replace("{APP_NAME}", this.mContext.getResources().getString(R.string.app_name));
                    }

                    Properties props = new Properties();

                    props.setProperty("mail.transport.protocol", "smtp");
                    props.setProperty("mail.host", host);
                    props.put("mail.smtp.auth", "true");
                    props.put("mail.smtp.starttls.enable", "true");
                    props.put("mail.smtp.host", host);
                    props.put("mail.smtp.port", port);
                    props.put("mail.smtp.user", username);
                    props.put("mail.smtp.password", password);
                    props.put("mail.smtp.socketFactory.port", port);
                    props.put("mail.smtp.socketFactory.fallback","false");

                    // The Authenticator hands over the same username and password that connect
                    // also passes directly.
                    Session session = Session.getInstance(props, new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(username,password);
                        }
                    });

                    MimeMessage msg = new MimeMessage(session);
                    msg.setFrom(new InternetAddress(username, this.mContext.getResources().getString(R.string.app_name)));

                    Multipart mp = new MimeMultipart();

                    for (String aEmail : email) {
                        if (!aEmail.isEmpty())
                            msg.addRecipient(Message.RecipientType.TO, new InternetAddress(aEmail));
                    }

                    for (String s : cc) {
                        if (!s.isEmpty())
                            msg.addRecipient(Message.RecipientType.CC, new InternetAddress(s));
                    }

                    MimeBodyPart htmlPart = new MimeBodyPart();

                    msg.setSubject(subject);
                    htmlPart.setContent(email_html, "text/html");
                    mp.addBodyPart(htmlPart);

                    // Each file has its own catch, so a failure building one part drops only that
                    // file and the rest still attach.
                    for (File file: attach) {
                        try {
                            MimeBodyPart attachmentPart = new MimeBodyPart();

                            FileDataSource source = new FileDataSource(file);
                            attachmentPart.setFileName(file.getName());
                            DataHandler handler = new DataHandler(source);
                            attachmentPart.setDataHandler(handler);
                            mp.addBodyPart(attachmentPart);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    msg.setContent(mp);

                    Transport transport = session.getTransport("smtp");
                    if (transport != null) {
                        transport.connect(host, Utils.String2Int(port), username, password);
                        try {
                            transport.sendMessage(msg, msg.getAllRecipients());
                        } finally {
                            transport.close();
                        }
                        return true;
                    } else {
                        MAIL_ERROR = MAIL_ERROR + "Missing Transport Port" + "\n";
                    }
                } else {
                    Log.e("GENESIS-SYSTEMS", "Missing To Address");
                    MAIL_ERROR = MAIL_ERROR + "Missing To Address" + "\n";
                }
            } else {
                Log.e("GENESIS-SYSTEMS", "Missing Email SMTP");
                MAIL_ERROR = MAIL_ERROR + "Missing Email SMTP" + "\n";
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
            MAIL_ERROR = MAIL_ERROR + e.getMessage() + "\n";
        }

        return false;
    }
}
