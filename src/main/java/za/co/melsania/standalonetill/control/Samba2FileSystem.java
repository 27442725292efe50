/*
 * Opens one SMB2/3 session on a disk share with smbj, then writes or checks files on it. open()
 * must succeed before createFile or exists, because both use the share it sets. close() releases
 * the share, connection and client and resets each to null, so open() can be called again
 * afterwards. Each stream from createFile holds its own open file handle until that stream is
 * closed.
 */
package za.co.melsania.standalonetill.control;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumSet;

/**
 * Writes files to an SMB2/3 share (the shelf-label PFI files) through smbj. The host may carry a
 * port ("host:port"); without one the SMB port 445 is used. An empty user name signs in as guest.
 */
public class Samba2FileSystem {
    private final String host, domain, username, password, shareName;
    private SMBClient client;
    private Connection connection;
    private DiskShare share;

    public Samba2FileSystem(String host, String domain, String username, String password, String shareName) {
        this.host = host;
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.shareName = shareName;
    }

    /** Connects, signs in and opens the share; throws when any step fails. */
    public void open() throws IOException {
        // Splits an optional port at the last colon: "nas:4455" gives host "nas" and port 4455. A
        // colon at position 0 is not treated as a separator. A non-numeric port throws
        // NumberFormatException before any client exists.
        String name = host.trim();
        int port = SMBClient.DEFAULT_PORT;
        int colon = name.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(name.substring(colon + 1));
            name = name.substring(0, colon);
        }
        client = new SMBClient();
        try {
            connection = client.connect(name, port);
            // A null user name also signs in as guest, and a null password is sent as an empty
            // character array.
            AuthenticationContext auth = username == null || username.isEmpty() ? AuthenticationContext.guest()
                    : new AuthenticationContext(username, password == null ? new char[0] : password.toCharArray(), domain);
            Session session = connection.authenticate(auth);
            share = (DiskShare) session.connectShare(shareName);
        } catch (IOException | RuntimeException e) {
            // Any failure after the client exists releases what was opened so far before
            // rethrowing, which leaves all three fields null.
            close();
            throw e;
        }
    }

    /** Creates (or overwrites) a file on the share; closing the stream closes the file. */
    public OutputStream createFile(String fileName) {
        // FILE_OVERWRITE_IF creates the file when it is absent and truncates it when it is
        // present; SMB2ShareAccess.ALL lets other clients read, write or delete it while it is
        // open.
        final File file = share.openFile(path(fileName), EnumSet.of(AccessMask.GENERIC_WRITE), null,
                SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OVERWRITE_IF, null);
        return new FilterOutputStream(file.getOutputStream()) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Passes the whole range to the file stream in one call, instead of
                // FilterOutputStream's default of writing it byte by byte.
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                // The file handle is closed even when flushing or closing the stream throws.
                try {
                    super.close();
                } finally {
                    file.close();
                }
            }
        };
    }

    public boolean exists(String fileName) {
        return share.fileExists(path(fileName));
    }

    public void close() {
        try {
            if (share != null) share.close();
            if (connection != null) connection.close();
        } catch (IOException e) {
            e.fillInStackTrace();
        } finally {
            if (client != null) client.close();
            share = null;
            connection = null;
            client = null;
        }
    }

    /**
     * SMB paths use backslashes, so "labels/shelf.pfi" becomes "labels\shelf.pfi".
     */
    private static String path(String fileName) {
        return fileName.replace('/', '\\');
    }
}
