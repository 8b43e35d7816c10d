/*
 * Stand-in for the kiosk server: takes the uploads of ApiManager.sendData
 * (POST /kiosks/<serial>/data, multipart: an "actions" JSON part and "files" parts) and stores each
 * one as <folder>/<serial>/<n>/actions.json beside its files. Any other request answers 404.
 * Start: java stubs/server/com/brileno/kioskserver/KioskServer.java [port] [folder]
 */
package com.brileno.kioskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KioskServer implements AutoCloseable {
    private static final Pattern UPLOAD = Pattern.compile("/kiosks/([^/]+)/data");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    private final HttpServer server;
    private final File folder;
    /** Each request as "METHOD path status", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public KioskServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The stored uploads of [serial], oldest first. */
    public List<File> uploads(String serial) {
        File[] uploads = new File(folder, serial).listFiles();
        if (uploads == null) return Collections.emptyList();
        Arrays.sort(uploads, (a, b) -> Integer.parseInt(a.getName()) - Integer.parseInt(b.getName()));
        return Arrays.asList(uploads);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher upload = UPLOAD.matcher(exchange.getRequestURI().getPath());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int status = 404;
        if ("POST".equals(exchange.getRequestMethod()) && upload.matches() && type != null && type.contains("boundary=")) {
            store(upload.group(1), type.substring(type.indexOf("boundary=") + 9), exchange.getRequestBody().readAllBytes());
            status = 200;
        }
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + status);
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private synchronized void store(String serial, String boundary, byte[] body) throws IOException {
        File target = new File(folder, serial + "/" + uploads(serial).size());
        target.mkdirs();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the delimiter's CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // less the CRLF before the delimiter
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                String fileName = name.group(3) != null ? new File(name.group(3)).getName() : name.group(1) + ".json";
                Files.write(new File(target, fileName).toPath(), content);
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "target/kiosk-server");
        KioskServer server = new KioskServer(port, folder);
        System.out.println("kiosk server stand-in on http://127.0.0.1:" + server.getPort() + ", uploads in " + folder.getAbsolutePath());
    }
}
