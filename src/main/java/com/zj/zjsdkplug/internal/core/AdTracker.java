/*
 * Sends tracking hits without blocking the caller. It copies the URL list, then one background
 * thread requests each URL in list order and reads only the response code. Null or empty input
 * starts no thread.
 */
package com.zj.zjsdkplug.internal.core;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one HTTP GET to each tracking URL, on a background thread.
 */
public final class AdTracker {
    public static void track(@Nullable List<String> trackData) {
        if (trackData == null || trackData.isEmpty()) {
            return;
        }
        // The copy means that a caller who changes or reuses its list after return does not affect
        // the thread.
        List<String> urls = new ArrayList<>(trackData);
        new Thread(() -> {
            for (String url : urls) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) {
                    // A failed request is dropped: it never reaches the show.
                }
            }
        }, "AdTracker").start();
    }
}
