/*
 * Runs a loopback HTTP server on a free port, so the player can fetch local files through http
 * addresses. getProxyUrl canonicalizes a path, starts the server on first use or after shutdown,
 * records the file's folder in the shared roots set and returns the address. Each accepted
 * connection gets its own daemon thread, which answers one request and closes. resolve only admits
 * existing files under a recorded folder. shutdown clears the roots and closes the socket, which
 * ends the accept loop.
 */
package app.download;

import com.facebook.crypto.Entity;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.utils.FileCryptoUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

/**
 * Loopback HTTP server that lets the player stream a downloaded lesson (playlist, segments, key)
 * from local storage. Only the folders of files handed to getProxyUrl are served. A key file
 * stored Conceal-encrypted (any length but 16 bytes) is decrypted as it is sent.
 */
public class ProxyCache {
    /**
     * Shared by the synchronized methods and the accept thread. When it is null or closed, the
     * next getProxyUrl starts a new server.
     */
    private static ServerSocket serverSocket;
    /**
     * Canonical parent folders that may be served. resolve reads it under the class lock because
     * getProxyUrl and shutdown change it under that same lock.
     */
    private static final Set<String> roots = new HashSet<>();

    /**
     * Returns an http://127.0.0.1:port/... address for the local file, or the path itself if the
     * server cannot start.
     */
    public static synchronized String getProxyUrl(String localFilePath) {
        try {
            // Canonicalizing here makes the recorded folder and the URL path match what resolve
            // derives from a request, even when the given path contains ".." segments.
            File file = new File(localFilePath).getCanonicalFile();
            if (serverSocket == null || serverSocket.isClosed()) {
                start();
            }
            roots.add(file.getParent());
            // The multi-argument URI constructor percent-encodes the path, so a folder name with a
            // space becomes %20 in the address; resolve decodes it back with getPath.
            return AppState.localServerUrl + ":" + serverSocket.getLocalPort() + new URI(null, null, file.getPath(), null).toASCIIString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the raw path is returned, so the caller can still try to play the
            // file directly.
            return localFilePath;
        }
    }

    public static synchronized void shutdown() {
        roots.clear();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Setting it to null tells getProxyUrl that a fresh server is needed.
            serverSocket = null;
        }
    }

    private static void start() throws IOException {
        // Port 0 lets the system pick a free port, and binding to the loopback address keeps the
        // server off other interfaces.
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        serverSocket = server;
        Thread acceptor = new Thread("ProxyCache") {
            @Override
            public void run() {
                // The loop ends only once the socket is closed. An accept error while the socket
                // is still open just leads to another try.
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        Thread worker = new Thread() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        };
                        // Daemon threads do not keep the process alive.
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // closed by shutdown
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String request = in.readLine();
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
                // request headers are not needed
            }
            OutputStream out = socket.getOutputStream();
            // "GET /x/a.ts HTTP/1.1" splits into method, target and version. A connection that
            // sends nothing gives a null request, no parts, and a 404.
            String[] parts = request == null ? new String[0] : request.split(" ");
            File file = parts.length > 1 ? resolve(parts[1]) : null;
            if (file == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                out.flush();
                return;
            }
            InputStream data = new FileInputStream(file);
            long length = file.length();
            // A .key file of any length other than 16 is treated as encrypted. It is decrypted
            // fully into memory, and Content-Length then uses the decrypted size, not the file
            // size.
            if (file.getName().endsWith(".key") && length != 16) {
                byte[] key = readAll(FileCryptoUtil.createCrypto(TDApp.getInstance())
                        .getCipherInputStream(data, Entity.create("entity_id")));
                data.close();
                data = new ByteArrayInputStream(key);
                length = key.length;
            }
            try {
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + contentType(file.getName())
                        + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                // HEAD gets headers only; every other method also gets the body.
                if (!"HEAD".equals(parts[0])) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = data.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                out.flush();
            } finally {
                data.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The response says Connection: close, so each socket carries exactly one
                // response.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The request path is the absolute file path; null unless it lies in a served folder. */
    private static File resolve(String target) {
        try {
            // The query string is dropped before parsing, so an address with "?..." appended still
            // maps to the same file.
            int query = target.indexOf('?');
            String path = new URI(query < 0 ? target : target.substring(0, query)).getPath();
            File file = new File(path).getCanonicalFile();
            if (!file.isFile()) {
                return null;
            }
            synchronized (ProxyCache.class) {
                for (String root : roots) {
                    // Adding the separator stops a folder /a/b from also admitting files under
                    // /a/bc.
                    if (file.getPath().startsWith(root + File.separator)) {
                        return file;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        if (name.endsWith(".ts")) {
            return "video/mp2t";
        }
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        // Key files and any other unknown names are sent as generic binary.
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
