// Stand-in for com.google.firebase.storage.StorageMetadata (Firebase Storage, not served by the
// registry): content type and custom metadata of a stored file.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class StorageMetadata {
    private String contentType;
    private final Map<String, String> customMetadata = new HashMap<>();
    private long sizeBytes;
    private String path;

    public StorageMetadata() {
    }

    StorageMetadata(StorageMetadata base, String path, long sizeBytes) {
        if (base != null) {
            contentType = base.contentType;
            customMetadata.putAll(base.customMetadata);
        }
        this.path = path;
        this.sizeBytes = sizeBytes;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            metadata.customMetadata.put(key, value);
            return this;
        }

        /**
         * build hands back the builder's own instance, so later builder calls still change
         * metadata already built, unlike Firebase, which returns a new StorageMetadata.
         */
        public StorageMetadata build() {
            return metadata;
        }
    }
}
