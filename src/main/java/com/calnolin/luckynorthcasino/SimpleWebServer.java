/*
 * Serves files from one directory over plain HTTP/1.0 on a fixed port, to loopback clients only.
 * start sets the running flag and spawns a thread that runs run(). That thread binds the port and
 * accepts connections one at a time, handling each on the same thread and pausing 100 ms between
 * them. stop clears the flag and closes the socket, which makes the blocked accept throw and ends
 * the loop. Each GET route has its query stripped, must resolve inside the asset directory, and is
 * read fully into memory. It is then sent with a MIME type chosen by extension, and anything else
 * gets a bare 500 response.
 */
package com.calnolin.luckynorthcasino;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class SimpleWebServer implements Runnable {

    private static final String TAG = "SimpleWebServer";

    private final int mPort;
    private final String mAssetPath;

    /**
     * volatile because start and stop run on the caller's thread while the accept loop reads the
     * flag on the server thread.
     */
    private volatile boolean mIsRunning;

    /**
     * Assigned by the server thread and closed by stop from another thread, so writes must be
     * visible across threads.
     */
    private volatile ServerSocket mServerSocket;

    public SimpleWebServer(int port, String assetPath) {
        mPort = port;
        mAssetPath = assetPath;
    }

    /**
     * Start the server.
     */
    public void start() {
        mIsRunning = true;
        new Thread(this).start();
    }

    /**
     * Stop the server.
     */
    public void stop() {
        try {
            // The flag is cleared before the socket is closed, so the loop woken by the close does
            // not accept again.
            mIsRunning = false;

            if (null != mServerSocket) {
                mServerSocket.close();
                mServerSocket = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Error closing the server socket.", e);
        }
    }

    @Override
    public void run() {
        try {
            ServerSocket serverSocket = mServerSocket = new ServerSocket(mPort);
            if (!mIsRunning) {
                // stop() came before the socket was assigned, so it could not close it.
                serverSocket.close();
            }
            while (mIsRunning) {
                // Blocks until a client connects; a close from stop() makes it throw
                // SocketException, which ends run quietly.
                Socket socket = mServerSocket.accept();
                if (socket.getInetAddress() != null && socket.getInetAddress().isLoopbackAddress()) {
                    try {
                        handle(socket);
                    } catch (IOException e) {
                        // A failed connection ends only itself; the server goes on accepting.
                        Log.e(TAG, "Connection error.", e);
                    }
                }
                // Closes refused and handled connections alike.
                socket.close();
                // Waits 100 ms after every connection, which limits the server to at most about
                // ten connections a second.
                Thread.sleep(100, 0);
            }
        } catch (SocketException e) {
            // The server was stopped; ignore.
        } catch (IOException e) {
            Log.e(TAG, "Web server error.", e);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader reader = null;
        PrintStream output = null;
        try {
            String route = null;

            // Read HTTP headers and parse out the route.
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            // Reads header lines until the blank line or the end of the stream, and uses only the
            // first GET line. For "GET /index.html?v=2 HTTP/1.0", start is 5, end is the next
            // space, and the route is index.html?v=2.
            while (!TextUtils.isEmpty(line = reader.readLine())) {
                if (line.startsWith("GET /")) {
                    int start = line.indexOf('/') + 1;
                    int end = line.indexOf(' ', start);
                    route = line.substring(start, end);
                    break;
                }
            }
            // String concatenation turns a null route, when no GET line arrived, into the text
            // "null", which then goes through the file lookup.
            route = "" + route;
            // The query is cut off, so index.html?v=2 becomes index.html.
            int index = route.indexOf("?");
            if (index != -1) {
                route = route.substring(0,index);
            }
            output = new PrintStream(socket.getOutputStream());
            // Refuse routes that would leave the asset directory.
            if (null == route || route.contains("..")) {
                writeServerError(output);
                return;
            }

            // Null comes back both for a missing file and for a path outside the asset directory,
            // and both end in the 500 response.
            byte[] bytes = loadContent(route);
            if (null == bytes) {
                writeServerError(output);
                return;
            }

            // Send out the content.
            output.println("HTTP/1.0 200 OK");
            // Content-Length is the size of the whole file, which is held in memory in full.
            output.println("Content-Type: " + detectMimeType(route));
            output.println("Content-Length: " + bytes.length);
            output.println();
            output.write(bytes);
            output.flush();
        } finally {
            // Closing the socket's output stream also closes the socket, so the later
            // socket.close() in run finds it already closed.
            if (null != output) {
                output.close();
            }
            if (null != reader) {
                reader.close();
            }
        }
    }

    private void writeServerError(PrintStream output) {
        // Sends only a status line, with no headers or body; the client sees the end when handle
        // closes the stream.
        output.println("HTTP/1.0 500 Internal Server Error");
        output.flush();
    }

    private byte[] loadContent(String fileName) throws IOException {
        InputStream input = null;
        try {
            byte[] buffer = null;
            ByteArrayOutputStream byteArrayBuffer = null;
            byteArrayBuffer =  new ByteArrayOutputStream();
            Log.e(TAG,"fileName "+fileName);
            int nSize;
            // mAssetPath and the route are joined by plain concatenation, so mAssetPath needs a
            // trailing separator; SpinScreen passes one ending in /SPINGAMES/.
            File file = new File(mAssetPath + fileName);
            if (!isInsideAssetPath(file)) {
                return null;
            }
            input = new FileInputStream(file);


            buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the file.
            while ((nSize = input.read(buffer)) != -1) {
                byteArrayBuffer.write(buffer, 0, nSize);
            }
            byteArrayBuffer.flush();
            buffer = byteArrayBuffer.toByteArray();
            return buffer;
        } catch  (FileNotFoundException e) {
            // A missing file is logged and reported as null; other IOExceptions reach run, which
            // logs them and keeps accepting.
            Log.e(TAG, "FileNotFoundException .", e);
            return  null;
        } finally {
            if (null != input) {
                input.close();
            }
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before the prefix test, and the base gets a
     * trailing separator. With assets at /data/files/SPINGAMES, a file at /data/files/SPINGAMES2/x
     * fails the test, because the base compared is /data/files/SPINGAMES/.
     */
    private boolean isInsideAssetPath(File file) throws IOException {
        String base = new File(mAssetPath).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private String detectMimeType(String fileName) {
        // Matching is by case-sensitive suffix, so index.HTML or page.htm fall through to
        // application/octet-stream.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        } else if (fileName.endsWith(".html")) {
            return "text/html";
        } else if (fileName.endsWith(".js")) {
            return "application/javascript";
        } else if (fileName.endsWith(".css")) {
            return "text/css";
        } else {
            return "application/octet-stream";
        }
    }
}
