/*
 * Builds a Gson instance that reads and writes android.net.Uri as a plain JSON string. The nested
 * converter does both directions, and createGson is its only registration point.
 */
package com.renrirel.knownuggetssdk.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonWrapper {

  public static Gson createGson() {
    GsonBuilder builder = new GsonBuilder();
    // A type-hierarchy adapter also covers Uri subclasses, so values of concrete Uri types use
    // this converter too.
    builder.registerTypeHierarchyAdapter(Uri.class, new GsonUriConverter());
    return builder.create();
  }

  public static class GsonUriConverter implements JsonDeserializer<Uri>, JsonSerializer<Uri> {
    /**
     * The private constructor is reachable from the enclosing class, so instances come only from
     * createGson.
     */
    private GsonUriConverter() {
    }

    @Override
    public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      // Expects a JSON string primitive; getAsString throws on objects and arrays.
      return Uri.parse(json.getAsString());
    }

    @Override
    public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
      return new JsonPrimitive(src.toString());
    }
  }
}
