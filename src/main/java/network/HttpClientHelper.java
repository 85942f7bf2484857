package network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.SocketFactory;

import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;
import request.RequestHeader;

/** GET requests with headers, whose body values go as query parameters, and file downloads. */
public class HttpClientHelper {
    private static final int TIMEOUT_MS = 10000;

    public static HttpResponse request(String url, RequestHeader header, Map<String, String> body) throws IOException {
        return request(url, header.getMap(), body);
    }

    public static HttpResponse request(String url, Map<String, String> headers, Map<String, String> body) throws IOException {
        StringBuilder full = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> parameter : body.entrySet()) {
            full.append(separator).append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
            separator = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(full.toString()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> field : headers.entrySet()) {
                if (field.getValue() != null) {
                    connection.setRequestProperty(field.getKey(), field.getValue());
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse(code, in == null ? null : readAll(in));
        } finally {
            connection.disconnect();
        }
    }

    /** The same request on a thread of its own; the callback gets its end. */
    public static void requestAsync(String url, Map<String, String> headers, Map<String, String> body, HttpCallback callback) {
        HttpCall call = new HttpCall("GET", url);
        new Thread(() -> {
            try {
                callback.onResponse(call, request(url, headers, body));
            } catch (IOException e) {
                callback.onFailure(call, e);
            }
        }).start();
    }

    /** Saves what the URL answers into the file. */
    public static void download(String url, SocketFactory socketFactory, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            stream.transferTo(out);
            return out.toByteArray();
        }
    }
}
