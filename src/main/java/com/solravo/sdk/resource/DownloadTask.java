/*
 * Fetches one URL with an HTTP GET on an AsyncTask background thread. doInBackground returns
 * download's result, either the body bytes or null. onPostExecute passes that result, with the
 * tag, to the listener on the UI thread. The tag is fixed at construction and handed back
 * unchanged, so callers can match results to requests. Each download builds its own client and
 * shuts down its connection manager when done.
 */
package com.solravo.sdk.resource;

import android.os.AsyncTask;

import com.solravo.sdk.ads.Constants;
import com.solravo.sdk.http.GzipDecompressingEntity;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class DownloadTask extends AsyncTask<String, Void, byte[]> {

    /**
     * 异步下载listener.
     */
    private ResourceAsync.BytesListener listener = null;

    /**
     * May be null. ImageLoader.preload passes null because its listener ignores the tag.
     */
    private String tag = null;

    public DownloadTask(String tag, ResourceAsync.BytesListener listener) {
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    protected byte[] doInBackground(String... strings) {
        return download(strings);
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        deliverResult(bytes);
    }

    /**
     * Needs exactly one string. A null array, or two URLs, throws IllegalArgumentException, which
     * under execute() is raised on the background thread. An empty URL, any status other than
     * Constants.STATUS_OK, and any exception all give null.
     */
    protected byte[] download(String... strings) {
        if (strings != null && strings.length == 1) {
            HttpClient client = null;
            try {
                String  url = strings[0];
                if (StringUtils.isEmpty(url)) {
                    return null;
                }
                client = new DefaultHttpClient();
                // 设置连接超时和Socket超时
                HttpParams httpParameters = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000); // 连接超时为10秒
                HttpConnectionParams.setSoTimeout(httpParameters, 30000); // 读取数据的超时时间为30秒
                // 禁止http跳转
                HttpClientParams.setRedirecting(httpParameters, false);
                HttpGet request = new HttpGet(url);

                request.setHeader("Accept", "*/*");
                request.setHeader("Accept-Charset", "UTF-8,*;q=0.5");
                request.setHeader("Accept-Encoding", "gzip,deflate");
                request.setHeader("Accept-Language", "zh-CN");
                request.setHeader("User-Agent", "SAMPLE_SDK");
                HttpResponse response = client.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == Constants.STATUS_OK) {
                    HttpEntity entity = response.getEntity();
                    Header contentEncoding = entity.getContentEncoding();
                    if (contentEncoding != null) {
                        // Checks each element of the Content-Encoding header. The first one named
                        // "gzip", in any case, wraps the response entity for decompression.
                        for (HeaderElement he : contentEncoding.getElements()) {
                            if (he.getName().equalsIgnoreCase("gzip")) {
                                entity = new GzipDecompressingEntity(response.getEntity());
                                break;
                            }
                        }
                    }
                    // Reads the whole body into memory. The return value is computed before the
                    // finally block shuts the connection down.
                    return EntityUtils.toByteArray(entity);
                }
            } catch (Exception e) {
                // The exception is only printed and logged, so the caller sees nothing but a null
                // result.
                e.printStackTrace();
                Logger.info(e.toString());
            } finally {
                // Closes the connection, with any body that was not read.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            return null;
        }
        throw new IllegalArgumentException("Wrong url parameter!");
    }

    /**
     * With a null listener the downloaded bytes are discarded.
     */
    protected void deliverResult(byte[] value) {
        if (this.listener != null) {
            this.listener.onBytesLoaded(tag, value);
        }
    }
}
