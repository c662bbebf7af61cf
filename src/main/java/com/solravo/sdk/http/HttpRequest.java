package com.solravo.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the ad server: the fields posted to url, and the type its JSON reply maps to.
 */
public class HttpRequest<T> {

    private final String url;
    private final Class<T> responseType;
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public HttpRequest(String url, Class<T> responseType) {
        this.url = url;
        this.responseType = responseType;
    }

    public HttpRequest<T> put(String name, Object value) {
        fields.put(name, String.valueOf(value));
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
