/*
 * Sends GET requests through one shared OkHttp client and saves a URL's answer into a file. Each
 * body entry goes into the URL's query string, and each header with a non-null value goes into the
 * request. The two request overloads and requestAsync all build their request in build. Every URL
 * goes through parse, so a URL OkHttp cannot read fails as an IOException before any call is made.
 */
package network;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import request.RequestHeader;

/** GET requests with headers, whose body values go as query parameters, and file downloads. */
public class HttpClientHelper {
    /**
     * Ten seconds, applied separately to connecting and to each read, so one slow call can take
     * longer in all.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS).readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS).build();

    public static Response request(String url, RequestHeader header, Map<String, String> body) throws IOException {
        return request(url, header.getMap(), body);
    }

    public static Response request(String url, Map<String, String> headers, Map<String, String> body) throws IOException {
        // This call blocks, and the returned Response holds its connection until the caller closes
        // it.
        return CLIENT.newCall(build(url, headers, body)).execute();
    }

    /** The same request on OkHttp's own thread; the callback gets its end. */
    public static void requestAsync(String url, Map<String, String> headers, Map<String, String> body, Callback callback) throws IOException {
        // Only a malformed URL throws here; network failures reach the callback's onFailure
        // instead.
        CLIENT.newCall(build(url, headers, body)).enqueue(callback);
    }

    /** Saves what the URL answers into the file. */
    public static void download(String url, SocketFactory socketFactory, File file) throws IOException {
        // Derived from CLIENT, so it keeps the shared timeouts but connects through the given
        // socket factory.
        OkHttpClient client = CLIENT.newBuilder().socketFactory(socketFactory).build();
        try (Response response = client.newCall(new Request.Builder().url(parse(url)).build()).execute()) {
            // A non-2xx answer throws before the file is opened, so nothing is written for it.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // Files.newOutputStream creates the file or truncates an existing one.
            try (InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                in.transferTo(out);
            }
        }
    }

    private static Request build(String url, Map<String, String> headers, Map<String, String> body) throws IOException {
        HttpUrl.Builder full = parse(url).newBuilder();
        for (Map.Entry<String, String> parameter : body.entrySet()) {
            full.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        Headers.Builder fields = new Headers.Builder();
        for (Map.Entry<String, String> field : headers.entrySet()) {
            // Headers with a null value are skipped, and addUnsafeNonAscii accepts values holding
            // non-ASCII characters.
            if (field.getValue() != null) {
                fields.addUnsafeNonAscii(field.getKey(), field.getValue());
            }
        }
        return new Request.Builder().url(full.build()).headers(fields.build()).build();
    }

    /** A URL OkHttp can't read fails as an IOException, as java.net's MalformedURLException did. */
    private static HttpUrl parse(String url) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("Malformed URL " + url);
        }
        return parsed;
    }
}
