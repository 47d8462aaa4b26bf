package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * An option identified by its key, with a value used when none is set and an updater that
 * adds the option to cache keys.
 *
 * @param <T> The type of the option's value.
 */
public final class Option<T> {
    /**
     * Shared updater that writes nothing to the digest, so options built with it never change a
     * cache key.
     */
    public static final CacheKeyUpdater<Object> e = new CacheKeyUpdater<Object>() {
        @Override
        public void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) { }
    };

    public final T a;
    public final CacheKeyUpdater<T> cacheKeyUpdater;
    public final String key;
    /**
     * Filled on first use. Volatile makes one thread's write visible to others. Concurrent first
     * calls may each encode the key, which gives equal bytes.
     */
    public volatile byte[] keyBytes;

    public Option(@NonNull String key, T value, @NonNull CacheKeyUpdater<T> cacheKeyUpdater) {
        // The key must not be empty, because equality and hashing rest on it alone.
        this.key = Preconditions.checkNotEmpty(key);
        this.a = value;
        this.cacheKeyUpdater = Preconditions.checkNotNull(cacheKeyUpdater);
    }

    @NonNull
    public static <T> Option<T> a(@NonNull String key, T value, @NonNull CacheKeyUpdater<T> cacheKeyUpdater) {
        return new Option<>(key, value, cacheKeyUpdater);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> CacheKeyUpdater<T> emptyUpdater() {
        // The cast holds for any T because the shared updater ignores its arguments.
        return (CacheKeyUpdater<T>) e;
    }

    @NonNull
    public static <T> Option<T> e(@NonNull String key) {
        return new Option<>(key, null, Option.<T>emptyUpdater());
    }

    @NonNull
    public static <T> Option<T> f(@NonNull String key, @NonNull T value) {
        return new Option<>(key, value, Option.<T>emptyUpdater());
    }

    /**
     * The default that Options.get returns when this option has not been set.
     */
    public T c() {
        return a;
    }

    @NonNull
    public final byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        // Options are equal when their keys match, whatever their value types, defaults or
        // updaters.
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * Hands the encoded key and the value to this option's updater. With the empty updater the
     * digest is left unchanged.
     */
    public void g(@NonNull T value, @NonNull MessageDigest messageDigest) {
        cacheKeyUpdater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + key + "'}";
    }

    /**
     * Adds an option's serialized key and value to a {@link MessageDigest}.
     *
     * @param <T> The type of option that will update the digest.
     */
    public interface CacheKeyUpdater<T> {
        /**
         * Updates the given {@link java.security.MessageDigest} with the given option and the
         * serialized key bytes.
         *
         * @param keyBytes The serialized bytes of the option's key.
         * @param option The option's value.
         * @param messageDigest The digest to update.
         */
        void update(@NonNull byte[] keyBytes, @NonNull T option, @NonNull MessageDigest messageDigest);
    }
}
