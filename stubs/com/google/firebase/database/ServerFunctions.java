// Part of the stand-in for Firebase Realtime Database (not served by the registry): the backend's
// part for request nodes that the learning SDK writes and then waits on (a response node).
// Each answer is computed from the request and the data the database holds.
package com.google.firebase.database;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ServerFunctions {
    private ServerFunctions() {
    }

    static void onWrite(Repo repo, List<String> path) {
        if (path.size() == 3 && path.get(0).equals("customToken")
                && path.get(1).equals("request")) {
            customToken(repo, path.get(2));
        }
    }

    /**
     * customToken/request/KEY {apiKey, userIdentifier} gets customToken/response/KEY: a custom
     * token for the user ORG-IDENTIFIER, where ORG is the organization under clientOrganizations
     * whose apiKey is the request's (the apiKey itself when none is registered), and the
     * organization's database config for that user (clientOrganizations/ORG/userConfig/ID/db).
     */
    private static void customToken(Repo repo, String key) {
        Object request = repo.get(Arrays.asList("customToken", "request", key));
        if (!(request instanceof Map)
                || repo.get(Arrays.asList("customToken", "response", key)) != null) {
            return;
        }
        Object apiKey = ((Map<?, ?>) request).get("apiKey");
        Object identifier = ((Map<?, ?>) request).get("userIdentifier");
        Map<String, Object> response = new HashMap<>();
        response.put("createdAt", ServerValue.TIMESTAMP);
        if (!(apiKey instanceof String) || !(identifier instanceof String)
                || ((String) identifier).isEmpty()) {
            response.put("result", "failure");
            response.put("token", "");
            response.put("error", "apiKey and userIdentifier are required");
        } else {
            String org = (String) apiKey;
            Object orgs = repo.get(Arrays.asList("clientOrganizations"));
            if (orgs instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) orgs).entrySet()) {
                    if (e.getValue() instanceof Map
                            && apiKey.equals(((Map<?, ?>) e.getValue()).get("apiKey"))) {
                        org = (String) e.getKey();
                    }
                }
            }
            response.put("result", "success");
            response.put("token", customTokenFor(org + "-" + identifier));
            response.put("dbConfig", repo.get(Arrays.asList("clientOrganizations", org,
                    "userConfig", (String) identifier, "db")));
        }
        repo.set(Arrays.asList("customToken", "response", key), response);
    }

    /** An unsigned JWT-shaped custom token whose "uid" claim names the user. */
    private static String customTokenFor(String uid) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "none");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", uid);
        claims.addProperty("iat", System.currentTimeMillis() / 1000);
        return base64(header.toString()) + "." + base64(claims.toString()) + "."
                + base64("unsigned");
    }

    private static String base64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
