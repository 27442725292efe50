/*
 * Keeps one blocking TCP connection to a fixed host and port for line-based request and reply
 * exchanges. ConnectServer must run first: it drops any earlier connection, opens the socket and
 * wraps its streams. getResponse then writes one line and waits for one line back.
 * disconnectServer guards each close, so it can be called repeatedly.
 */
package za.co.melsania.genesissystems.control;

import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;

public class TCPServer {
    private String SERVER_IP; //Server IP
    private int SERVER_PORT; //Port Number
    private DataOutputStream outToServer;
    private Socket socket;
    private BufferedReader mBufferIn;

    public TCPServer(String SERVER_IP, int SERVER_PORT){
        this.SERVER_IP = SERVER_IP;
        this.SERVER_PORT = SERVER_PORT;
    }

    /**
     * Puts a status at key 0, "0" on success or "EX" on failure, and a message at key 1. On
     * Android, calling it on the main thread raises NetworkOnMainThreadException and so returns
     * EX.
     */
    public SparseArray<String> ConnectServer(){
        SparseArray<String> retResult = new SparseArray<>();
        try {
            disconnectServer();
            InetAddress serverAddr = InetAddress.getByName(SERVER_IP);
            Log.e("TCP Client", "Connecting..." + SERVER_IP);
            socket = new Socket(serverAddr, SERVER_PORT);//Open socket on server IP and port

            // Sends the message to the server
            outToServer = new DataOutputStream(socket.getOutputStream());

            // Read from server
            mBufferIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            retResult.put(0, "0");
            retResult.put(1, "Done!!");
            return retResult;
        }catch (Exception e){
            e.fillInStackTrace();
            disconnectServer();
            retResult.put(0, "EX");
            retResult.put(1, e.getMessage());
            return retResult;
        }
    }

    public void disconnectServer(){
        try {
            if (outToServer != null){ outToServer.close(); }
            mBufferIn = null;
            if (socket != null){
                if (!socket.isClosed()){ socket.close(); }
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /** Send Request to the server */
    public String getResponse(String request){
        try {
            if (socket.isClosed()) return "";
            // writeBytes sends only the low byte of each char, so text outside Latin-1 is altered.
            // readLine blocks until a newline arrives and returns null if the server closes the
            // stream. If ConnectServer never ran, socket is null and the resulting exception
            // yields "".
            outToServer.writeBytes(request + '\n');
            if (mBufferIn != null){ return mBufferIn.readLine(); }
            return "";
        } catch (Exception e) {
            Log.e("TCP", "S: Error", e);
            return "";
        }
    }
}
