/*
 * Fetches asset artifact information from a server and downloads asset files. The get and getAsync
 * overloads turn a single item into a one-element list and, for async calls, an AssetRequestHeader
 * into its map, then hand off to two worker methods. Each worker serializes the item list with
 * Gson into one "resource-modules" body field and sends it to url + "api/v1/artifacts" through
 * HttpClientHelper. The synchronous path parses the reply into an AssetInfoResponse and returns
 * null on failure. The async path passes results through AssetsCallback, which logs each outcome
 * and forwards it to the caller's callback. A single static Gson instance is shared by all calls.
 */
package com.samsung.android.phoebus.assets;

import com.google.gson.Gson;

import android.util.Log;

import com.samsung.android.phoebus.assets.data.request.ResourceRequestItem;
import com.samsung.android.phoebus.assets.data.response.AssetInfoResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

import network.HttpClientHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AssetUtils {
    private static final String KEY_RESOURCE_MODULE = "resource-modules";

    public static final String URL_ACCOUNT = "https://accounts.example/api/v1/";

    public static final String URL_SIGNING_KEY = "https://staging.assets.example/api/v1/";
    /** The server's base address; the requests add "api/v1/artifacts". */
    public static final String URL = "https://staging.assets.example/";

    private static final String TAG = "AssetUtils";
    private static String query = "[{\"resource-module\":\"eTTS\",\"resource-module-types\":[\"F01\",\"F03\",\"F05\"]},{\"resource-module\":\"eASR\",\"resource-module-types\":[\"mobile\"]}]";
    private static String query2 = "[{\"resource-module\":\"eTTS\",\"resource-module-types\":[\"F01\",\"F03\",\"F05\"]}]";
    private static Gson gson = new Gson();

    public static final int DEFAULT_READ_SIZE = 1024;

    /**
     * Logs each result and then forwards it to the wrapped callback, so the wrapped callback must
     * be non-null.
     */
    public static class AssetsCallback implements Callback {
        Callback _callback = null;

        public AssetsCallback(Callback callback) {
            this._callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.d(TAG, "onFailure : " + call + ", e : " + e.getMessage());
            _callback.onFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Log.d(TAG, "onResponse : " + call + ", e : " + response);
            _callback.onResponse(call, response);
        }
    }

    /**
     * The deprecated overloads that take no url use URL as the base address.
     */
    @Deprecated
    public static AssetInfoResponse get(AssetRequestHeader header, ResourceRequestItem item){
        return get(URL, header, item);
    }
    public static void getAsync(String url, AssetRequestHeader header, ResourceRequestItem item, Callback callback) {
        getAsync(url, header.getMap(), item, callback);
    }
    public static AssetInfoResponse get(String url, AssetRequestHeader header, ResourceRequestItem item){
        return get(url, header, Arrays.asList(item));
    }
    public static void getAsync(String url, Map<String, String> headerMap, ResourceRequestItem item, Callback callback) {
        getAsync(url, headerMap, Collections.singletonList(item), callback);
    }
    @Deprecated
    public static AssetInfoResponse get(AssetRequestHeader header, List<ResourceRequestItem> items){
        return get(URL, header, items);
    }
    public static void getAsync(String url, AssetRequestHeader header, List<ResourceRequestItem> items, Callback callback) {
        getAsync(url, header.getMap(), items, callback);
    }

    // Return : parsed AssetInfoResponse, or null if the request failed or had no body
    public static AssetInfoResponse get(String url, AssetRequestHeader header, List<ResourceRequestItem> items) {
        Map<String, String> body = new HashMap<>();
        body.put(KEY_RESOURCE_MODULE, gson.toJson(items));
        // The path is appended directly, so url must end with "/". Try-with-resources closes the
        // response on every exit, and a null response is allowed, since nothing is closed then.
        try (Response response = HttpClientHelper.request(url + "api/v1/artifacts", header, body)) {
            if (response != null) {
                if (response.body() != null) {
                    // string() reads the whole body into memory, and the body can be read only
                    // once.
                    String jsonString = response.body().string();
                    Log.d(TAG, "jsonString : " + jsonString);
                    // Gson's JsonSyntaxException is unchecked, so a malformed body propagates out
                    // of get instead of producing null.
                    AssetInfoResponse assetInfoResponse = gson.fromJson(jsonString, AssetInfoResponse.class);
                    Log.d(TAG, "AssetInfoResponse : " + assetInfoResponse);
                    return assetInfoResponse;
                }
                Log.w(TAG, "response.body() is null.");
            } else {
                Log.w(TAG, "response is null.");
            }
        } catch (IOException e) {
            // An IOException from sending the request or reading the body yields null, the same as
            // a missing response.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Exceptions thrown while building or sending the request are logged and reach callback's
     * onFailure.
     */
    public static void getAsync(String url, Map<String, String> headerMap, List<ResourceRequestItem> items, Callback callback) {
        try {
            Map<String, String> body = new HashMap<>();
            body.put(KEY_RESOURCE_MODULE, gson.toJson(items));
            HttpClientHelper.requestAsync(url + "api/v1/artifacts", headerMap, body, new AssetsCallback(callback));
        } catch (Exception e) {
            Log.e(TAG, "Error while request ("+items+") : " + e.getMessage());
            // No Call exists at this point, so the callback gets null. Exceptions that are not
            // IOExceptions are wrapped to fit the onFailure signature.
            callback.onFailure(null, e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    /**
     * Copies until end of stream in chunks of readSize bytes and writes only the count actually
     * read, so a short final chunk writes no stale buffer bytes. Neither stream is flushed or
     * closed here, and a read or write error returns false.
     */
    private static boolean copyFile(InputStream inputStream, OutputStream outputStream, int readSize){
        if(readSize < 1){
            // A zero-length buffer would make read return 0 forever, so the loop would never end.
            throw new IllegalArgumentException(readSize+" is not proper read size. readSize should be bigger than 0");
        }
        byte[] buffer = new byte[readSize];

        int read;
        try{
            while((read = inputStream.read(buffer)) != -1){
                outputStream.write(buffer, 0, read);
            }
        }catch (IOException e){
            Log.e(TAG, e.getClass() + "::" + e.getMessage() + ":" + e.getCause());
            return false;
        }
        return true;
    }

    /**
     * Returns false if the helper throws an IOException or NullPointerException and true
     * otherwise, using the platform default socket factory.
     */
    public static boolean download(String url, File file) {
        try {
            HttpClientHelper.download(url, SocketFactory.getDefault(), file);
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "download failed. " + e);
            return false;
        }
        return true;
    }
}
