/*
 * Each instance owns one server for one test. The constructor copies the configuration tree from
 * the working directory into the given root, picks a free port, writes that port and the
 * basic-authentication flag into the copied XML, reads the first Config from it and starts a
 * DAVServer under the name "test" in its own ServerExecuter. send writes one raw request per
 * connection and hands the socket's input to Response, which parses status, headers and body.
 * restart and close act on the same "test" entry, so close must come last.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the project's WebDAV server in-process on 127.0.0.1 and a free port, from a copy of the
 * shipped configuration in a temporary system root, and speaks raw HTTP to it.
 */
public class TestDavServer implements AutoCloseable {

    /**
     * Temporary system root; ConfigReader resolves the configuration path against it, and davroot
     * is created inside it.
     */
    public final File root;
    public final File davRoot;
    public final int port;
    /**
     * Not final because restart(true) replaces it with a new DAVServer; close closes whichever
     * server is current.
     */
    private WebServer server;
    private final ServerExecuter executer = new ServerExecuter(16);

    /**
     * The project's config/davconfig must exist relative to the process working directory, and the
     * target must hold no copies yet, since Files.copy without options refuses to overwrite an
     * existing file.
     */
    public TestDavServer(File root, boolean basicAuth) throws Exception {
        this.root = root;
        File conf = new File(root, "config/davconfig");
        copy(new File("config/davconfig"), conf);
        // Binding port 0 makes the OS choose a free port; the socket is closed at once so
        // DAVServer can bind the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File xml = new File(conf, "davconfig.xml");
        // Plain text replacement: it only takes effect if the shipped XML contains exactly
        // port="8080" and "<basic-authentication>false", so with port 54321 the attribute becomes
        // port="54321".
        String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8)
                .replace("port=\"8080\"", "port=\"" + port + "\"")
                .replace("<basic-authentication>false", "<basic-authentication>" + basicAuth);
        Files.write(xml.toPath(), text.getBytes(StandardCharsets.UTF_8));
        davRoot = new File(root, "davroot");
        davRoot.mkdirs();
        // Only the first configuration returned is used.
        Config config = new ConfigReader(root.getPath(), "config/davconfig/davconfig.xml").getConfigAll()[0];
        server = new DAVServer(config);
        // "test" is the key that restart and close look the server up by.
        executer.addServer("test", server);
        executer.startServer("test");
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        // listFiles returns null when the source is not a directory, so the loop needs an existing
        // folder.
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath());
            }
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /**
     * Content-Length is always sent, 0 for a null body, and each extra header is appended
     * verbatim, so it must be a whole "Name: value" line without CRLF. Connection: close makes the
     * server end the stream, which is what lets Response read to the end; the 10 second timeout
     * bounds that wait, and the socket closes only after the response is fully read.
     */
    public Response send(String method, String path, byte[] body, String... headers) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(10000);
            StringBuilder req = new StringBuilder(method + " " + path + " HTTP/1.1\r\n");
            req.append("Host: 127.0.0.1:").append(port).append("\r\nConnection: close\r\n");
            req.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\n");
            for (String h : headers) {
                req.append(h).append("\r\n");
            }
            req.append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(req.toString().getBytes(StandardCharsets.UTF_8));
            if (body != null) {
                out.write(body);
            }
            out.flush();
            return new Response(socket.getInputStream());
        }
    }

    /** Stops the server and starts it again, or removes it and starts a new one on its port. */
    public void restart(boolean replace) throws Exception {
        if (replace) {
            executer.removeServer("test");
            WebServer removed = server;
            // the port is free once the accepting threads have woken from the close
            for (int i = 0; server == removed; i++) {
                try {
                    // The new server reuses the removed one's Config, so it binds the same port
                    // and tests keep their URLs.
                    server = new DAVServer(removed.getConfig());
                } catch (java.net.BindException e) {
                    if (i == 100) {
                        throw e;
                    }
                    Thread.sleep(20);
                }
            }
            executer.addServer("test", server);
        } else {
            // Without replace, the same server object is stopped and then restarted.
            executer.stopServer("test");
        }
        executer.startServer("test");
    }

    @Override
    public void close() throws IOException {
        executer.stopServer("test");
        server.close();
    }

    /** One HTTP response, read to the end of the connection. */
    public static class Response {
        public final int status;
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;

        /**
         * Decoding as ISO-8859-1 maps each byte to exactly one char, so indices found in text are
         * also byte offsets into data, which the body copies below rely on.
         */
        Response(InputStream in) throws IOException {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            in.transferTo(all);
            byte[] data = all.toByteArray();
            String text = new String(data, StandardCharsets.ISO_8859_1);
            int start = 0;
            // skip interim 1xx responses
            while (text.startsWith("HTTP/1.1 1", start)) {
                // For "HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 201 Created...", start moves past the
                // first blank line to the 201 status line.
                start = text.indexOf("\r\n\r\n", start) + 4;
            }
            int end = text.indexOf("\r\n\r\n", start);
            String[] lines = text.substring(start, end).split("\r\n");
            // The status is the second space-separated token, so "HTTP/1.1 201 Created" gives 201.
            status = Integer.parseInt(lines[0].split(" ")[1]);
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                // Header names are lowercased for lookup, and a repeated header keeps only its
                // last value.
                headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int pos = end + 4;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                int size;
                // Each size line is hexadecimal, so "1a" gives 26 bytes; pos skips the size line,
                // copies the data and then its trailing CRLF, and the loop stops at the zero-size
                // chunk without reading any trailers.
                while ((size = Integer.parseInt(text.substring(pos, text.indexOf("\r\n", pos)).trim(), 16)) > 0) {
                    pos = text.indexOf("\r\n", pos) + 2;
                    b.write(data, pos, size);
                    pos += size + 2;
                }
            } else {
                // Without chunking, everything after the blank line is the body; Content-Length is
                // not consulted.
                b.write(data, pos, data.length - pos);
            }
            body = b.toByteArray();
        }

        /**
         * The body is decoded as UTF-8 here, unlike the ISO-8859-1 used for parsing.
         */
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
