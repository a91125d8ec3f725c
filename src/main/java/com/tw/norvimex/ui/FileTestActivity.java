/*
 * Test screen that sends one JSON request over a raw TCP socket and logs the first JSON object the
 * server returns. Each of the three handlers starts a thread that opens a fresh connection to the
 * fixed server address. That thread writes one object whose header names the module, action and
 * target device and whose body carries the request, then passes the input stream to readJson.
 * release runs from a finally block, so failures are only logged and no socket outlives its
 * request.
 */
package com.tw.norvimex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.meldelin.app.ivyplug.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

public class FileTestActivity extends Activity {

    private static final String TAG = FileTestActivity.class.getSimpleName();


    private static final String SERVER_IP = "10.10.10.32";
    private static final int SERVER_PORT = 5959;

    private static final String DEV_ID = "977184de73704745b8684aa722198d59";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norvimex_file_test);
    }

    /**
     * Runs the request on a new thread because Android does not allow network I/O on the main
     * thread.
     */
    public void test_search(View view) {

        Thread thread = new Thread() {

            @Override
            public void run() {
                send_search();
            }
        };
        thread.start();
    }


    /**
     * Asks the clouddisk module to search for the key abc.txt, with the header and body objects
     * nested in one top-level object.
     */
    protected void send_search() {

        Socket socket = null;
        DataOutputStream out = null;
        DataInputStream in = null;

        try {

            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(SERVER_IP, SERVER_PORT);
            // connect gives up after 3000 ms, but no read timeout is set, so readJson blocks until
            // the server sends a whole object or closes the connection.
            socket.connect(socketAddress, 3000);

            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());


            JSONObject json = new JSONObject();
            JSONObject dev = new JSONObject();
            JSONObject response = new JSONObject();

            dev.put("msg_id", "123456");
            dev.put("module", "clouddisk");
            dev.put("action", "GET");
            dev.put("send_to", DEV_ID);
            dev.put("bodyLen", 128);

            response.put("method", "search");
            response.put("key", "abc.txt");


            json.put("header", dev);
            json.put("body", response);


            String s = json.toString();

            // getBytes uses the platform default charset, and only the JSON text is sent, with no
            // length prefix or delimiter after it.
            out.write(s.getBytes(), 0, s.getBytes().length);
            out.flush();

            readJson(in);
        } catch (Exception e) {
            log(e);
            e.printStackTrace();
        } finally {
            // Runs on success and on any exception, including a connect timeout, when in and out
            // are still null.
            release(in, out, socket, null);
        }

    }



    /**
     * Starts send_list on its own thread, in the same way as test_search.
     */
    public void test_list(View view) {

        Thread thread = new Thread() {

            @Override
            public void run() {
                send_list();
            }
        };
        thread.start();
    }


    /**
     * Requests the clouddisk listing of /upload with an empty sort_type and the limit sent as the
     * string "0-100", using the same framing as send_search.
     */
    private void send_list() {


        Socket socket = null;
        DataOutputStream out = null;
        DataInputStream in = null;

        try {

            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(SERVER_IP, SERVER_PORT);
            socket.connect(socketAddress, 3000);

            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());


            JSONObject json = new JSONObject();
            JSONObject dev = new JSONObject();
            JSONObject response = new JSONObject();

            dev.put("msg_id", "123456");
            dev.put("module", "clouddisk");
            dev.put("action", "GET");
            dev.put("send_to", DEV_ID);
            dev.put("bodyLen", 128);

            response.put("method", "list");
            response.put("path", "/upload");
            response.put("sort_type", "");
            response.put("limit", "0-100");

            json.put("header", dev);
            json.put("body", response);


            String s = json.toString();

            out.write(s.getBytes(), 0, s.getBytes().length);
            out.flush();

            readJson(in);
        } catch (Exception e) {
            log(e);
            e.printStackTrace();
        } finally {
            release(in, out, socket, null);
        }

    }

    public void test_zigbee(View view) {
        Thread thread = new Thread() {

            @Override
            public void run() {
                send_zigbee_command();
            }
        };
        thread.start();
    }

    /**
     * Sends a zigbee module request whose body holds only the literal strings arg1 and arg2.
     */
    private void send_zigbee_command() {


        Socket socket = null;
        DataOutputStream out = null;
        DataInputStream in = null;

        try {

            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(SERVER_IP, SERVER_PORT);
            socket.connect(socketAddress, 3000);

            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());


            JSONObject json = new JSONObject();
            JSONObject dev = new JSONObject();
            JSONObject response = new JSONObject();

            dev.put("msg_id", "123456");
            dev.put("module", "zigbee");
            dev.put("action", "GET");
            dev.put("send_to", DEV_ID);
            dev.put("bodyLen", 128);

            response.put("arg1", "arg1");
            response.put("arg2", "arg2");

            json.put("header", dev);
            json.put("body", response);


            String s = json.toString();

            out.write(s.getBytes(), 0, s.getBytes().length);
            out.flush();

            readJson(in);
        } catch (Exception e) {
            log(e);
            e.printStackTrace();
        } finally {
            release(in, out, socket, null);
        }
    }


    /**
     * Reads the reply until the first complete top-level JSON object has been received and logs it.
     */
    private void readJson(DataInputStream in) throws IOException {
        int _int = 0;

        // Stays false until the first '{' arrives, so bytes before it are discarded and quotes
        // among them are not tracked.
        boolean startReadJson = false;
        int jsonCounter = 0;
        StringBuilder sb = new StringBuilder();
        boolean inString = false;
        boolean escaped = false;

        // read until the first complete top-level JSON object has been received
        while ((_int = in.read()) != -1) {
            char c = (char) _int;
            // Braces inside string values are not counted.
            if (startReadJson) {
                // An escaped character is skipped for quote tracking, so in "a\"}" the \" does not
                // end the string and the } stays inside it.
                if (escaped) {
                    escaped = false;
                } else if (inString && c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = !inString;
                }
            }
            if (c == '{' && !inString) {
                startReadJson = true;
                jsonCounter++;
            }

            // The jsonCounter > 0 test ignores a stray '}' that arrives before any '{'.
            if (c == '}' && jsonCounter > 0 && !inString) {
                jsonCounter--;
            }

            if (startReadJson) {
                sb.append(c);
                // For the input ok{"k":"}"}, the '{' raises the depth to 1, the '}' inside the
                // quoted value is skipped, and the final '}' brings it back to 0. So {"k":"}"} is
                // logged and the loop ends, leaving any later bytes unread. If the stream ends
                // first, nothing is logged.
                if (jsonCounter == 0) {

                    String json_s = sb.toString();
                    sb.delete(0, sb.length());

                    log("===========>read json=" + json_s);

                    break;
                }
            }
        }
    }

    /**
     * "" + obj turns null into "null" and otherwise uses toString.
     */
    private void log(Object obj) {
        Log.d(TAG, "" + obj);
    }


    /**
     * Closes each resource in its own try, so a failure on one does not skip the rest. Null
     * arguments are skipped, and every caller here passes null for raf.
     */
    private void release(DataInputStream in, DataOutputStream out, Socket socket, RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
