package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

/**
 * A class for storing {@link com.bumptech.glide.load.Option}s and their values in an
 * {@link ArrayMap} and adding them to the disk cache key in
 * {@link #updateDiskCacheKey(java.security.MessageDigest)}.
 */
public final class Options implements Key {
    public final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @SuppressWarnings("unchecked")
    public static <T> void f(@NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        option.g((T) value, messageDigest);
    }

    /**
     * Adds every stored {@link com.bumptech.glide.load.Option} and its value to the given digest.
     *
     * @param messageDigest the digest to update
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Each option's updater decides what it adds. Options using the empty updater leave the
        // digest unchanged.
        for (int i = 0; i < values.size(); i++) {
            f(values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull Option<T> option) {
        // Falls back to the option's default when the option was never set.
        return values.containsKey(option) ? (T) values.get(option) : option.c();
    }

    public void putAll(@NonNull Options other) {
        // Entries from other replace existing values for equal keys.
        values.putAll((SimpleArrayMap<? extends Option<?>, ?>) other.values);
    }

    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        // Options compare by key, so setting another Option with the same key replaces the earlier
        // value.
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;

            // Equal when both hold the same option keys with equal values.
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" +
                "values=" + values +
                '}';
    }
}
