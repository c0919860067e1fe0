/*
 * Stand-in for the company's JSON backend, which cannot be had here: a small HTTP server on
 * 127.0.0.1, port 80. It answers endpoint.php?restparam={"method":...} with the JSON file of that
 * method's name in its data folder, getTimeStampByCat from those files' modification times, both
 * as UTF-8 JSON, and any other path with the image file of that name in the data folder.
 */
package com.renmeno.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Backend {
    /** Each timestamp category and the method whose file holds its data. */
    static final String[][] CATEGORIES = {
            {"news", "getItemsGroupByCategory"},
            {"banner", "getBanners"},
            {"contact_us", "getContactUs"},
            {"property", "getProperty"},
            {"company_info", "getCompanyInfo"}};

    private final HttpServer server;
    private final File data;

    private Backend(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving the given data folder. */
    public static Backend start(File data) throws IOException {
        return new Backend(data);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/endpoint.php")) {
                String method = method(exchange.getRequestURI().getRawQuery());
                if (method.equals("getTimeStampByCat") || isDataMethod(method)) {
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                }
                if (method.equals("getTimeStampByCat")) {
                    send(exchange, 200, timestamps().getBytes("UTF-8"));
                } else if (isDataMethod(method)) {
                    send(exchange, 200, Files.readAllBytes(file(method + ".json").toPath()));
                } else {
                    send(exchange, 400, ("unknown method " + method).getBytes("UTF-8"));
                }
            } else {
                send(exchange, 200, Files.readAllBytes(file(path.substring(path.lastIndexOf('/') + 1)).toPath()));
            }
        } catch (IOException e) {
            send(exchange, 404, String.valueOf(e.getMessage()).getBytes("UTF-8"));
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes("UTF-8"));
        }
    }

    /** The "method" of the JSON in the restparam query value. */
    private static String method(String query) throws Exception {
        for (String pair : query.split("&")) {
            if (pair.startsWith("restparam=")) {
                return new JSONObject(URLDecoder.decode(pair.substring(10), "UTF-8")).getString("method");
            }
        }
        throw new IllegalArgumentException("no restparam");
    }

    private static boolean isDataMethod(String method) {
        for (String[] category : CATEGORIES) {
            if (category[1].equals(method)) {
                return true;
            }
        }
        return false;
    }

    private String timestamps() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray array = new JSONArray();
        for (String[] category : CATEGORIES) {
            JSONObject entry = new JSONObject();
            entry.put("category_id", category[0]);
            entry.put("timestamp", format.format(new Date(file(category[1] + ".json").lastModified())));
            array.put(entry);
        }
        return new JSONObject().put("result_arr", array).toString();
    }

    private File file(String name) throws IOException {
        File file = new File(data, name);
        if (!file.isFile()) {
            throw new IOException("no file " + name);
        }
        return file;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
