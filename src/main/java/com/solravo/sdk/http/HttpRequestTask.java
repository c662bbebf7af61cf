/*
 * Sends an HttpRequest as a form-encoded POST inside a BackgroundTask and delivers the mapped
 * reply to a ResponseCallback in onPostExecute. send does the whole round trip: encode the fields,
 * write them, check the status, read the body, and map it with the mapper MapperRegistry holds for
 * the request's response type. Every failure path returns null, so a non-OK status, an I/O error,
 * a timeout and a failed parse all reach the callback as null.
 */
package com.solravo.sdk.http;

import com.solravo.sdk.ads.Constants;
import com.solravo.sdk.json.MapperRegistry;
import com.solravo.sdk.util.BackgroundTask;
import com.solravo.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a request's fields off the calling thread and hands the parsed JSON reply back on it.
 */
public class HttpRequestTask {

    public static <T> void execute(final HttpRequest<T> request, final ResponseCallback<T> callback) {
        new BackgroundTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                return send(request);
            }

            @Override
            protected void onPostExecute(T result) {
                // A null callback is allowed; the request is still sent and its result dropped.
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        }.execute();
    }

    private static <T> T send(HttpRequest<T> request) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : request.getFields().entrySet()) {
                // The '&' goes before every field but the first. For example, appid 7 then adtype
                // 9 gives "appid=7&adtype=9". Keys and values are both URL-encoded.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), Constants.ENCODING)).append('=')
                        .append(URLEncoder.encode(field.getValue(), Constants.ENCODING));
            }
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Ten seconds to connect and thirty to read, in milliseconds. A timeout throws and
            // ends as null through the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            // Without setDoOutput the connection refuses to open an output stream for the body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(Constants.ENCODING));
            // The body is fully written and closed before getResponseCode, which is what sends the
            // request and waits for the reply.
            out.close();
            // On a non-OK status the body is not read at all; the status is logged and null is
            // returned.
            if (connection.getResponseCode() != Constants.STATUS_OK) {
                Logger.info("http status " + connection.getResponseCode() + " from " + request.getUrl());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // All bytes are collected first and decoded once with Constants.ENCODING. A multi-byte
            // character split across two 4096-byte reads therefore still decodes correctly.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // If the registry has no mapper for the type, or the mapper returns another class, the
            // exception is caught below and the result is null.
            return request.getResponseType().cast(MapperRegistry.getInstance()
                    .getMapper(request.getResponseType()).getObject(reply.toString(Constants.ENCODING)));
        } catch (Exception e) {
            Logger.info(e.toString());
            return null;
        } finally {
            // Runs on every path, including the early return for a bad status, so the connection
            // is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
