/*
 * Fetches one order over HTTP on a new background thread and reports the outcome on the main
 * thread through ApiCallbackJson1. A code of 0 calls doSuccess with the data element, any other
 * code calls doError with the message, and an IOException calls connErr.
 */
package com.taltanix.daijia.consumer.namaoclient.app;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * 网络请求,结果在主线程回调
 */
public class Api {

    private static Api instance;

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    /**
     * GET urlHost + "orderId=" + orderId,服务器返回{"code":0,"data":订单}或{"code":错误码,"message":原因}
     */
    public void findOne(final String urlHost, final long orderId, final ApiCallbackJson1 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query is appended with no separator, so urlHost must already end in "?" or
                // "&"; for example, a host ending in "?" with orderId 42 yields "...?orderId=42".
                try (Reader reader = new InputStreamReader(
                        new URL(urlHost + "orderId=" + orderId).openStream(), "UTF-8")) {
                    final JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (json.get("code").getAsInt() == 0) {
                                callback.doSuccess(json.get("data"));
                            } else {
                                callback.doError(json.get("message").getAsString());
                            }
                        }
                    });
                } catch (IOException e) {
                    // Failures while opening or reading the stream reach the callback here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.connErr();
                        }
                    });
                }
            }
        }).start();
    }

    public interface ApiCallbackJson1 {
        void doSuccess(JsonElement data);

        void doError(String message);

        void connErr();
    }
}
