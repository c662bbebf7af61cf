package com.solravo.sdk.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Hands on the gunzipped content of a gzip-encoded entity.
 */
public class GzipDecompressingEntity extends HttpEntityWrapper {

    public GzipDecompressingEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    public InputStream getContent() throws IOException {
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    @Override
    public long getContentLength() {
        // The unzipped length is not known before reading.
        return -1;
    }
}
