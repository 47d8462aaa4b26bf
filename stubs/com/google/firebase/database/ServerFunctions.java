// Part of the stand-in for Firebase Realtime Database (not served by the registry): the backend's
// part for request nodes that the learning SDK writes and then waits on (a response node).
// Each answer is computed from the request and the data the database holds.
package com.google.firebase.database;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ServerFunctions {
    private ServerFunctions() {
    }

    static void onWrite(Repo repo, List<String> path) {
        int n = path.size();
        if (n < 3 || !path.get(n - 2).equals("request")) {
            return;
        }
        List<String> base = path.subList(0, n - 2);
        String key = path.get(n - 1);
        Object request = repo.get(path);
        List<String> responsePath = new ArrayList<>(base);
        responsePath.add("response");
        responsePath.add(key);
        if (!(request instanceof Map) || repo.get(responsePath) != null) {
            return;
        }
        Map<?, ?> req = (Map<?, ?>) request;
        String service = Path.join(base);
        Object response;
        switch (service) {
            case "customToken":
                response = customToken(repo, req);
                break;
            case "search":
                response = searchHits(repo, req);
                break;
            case "RPC/search":
                response = searchResults(repo, req);
                break;
            case "leaderboardRequest":
                response = leaderboard(repo, req);
                break;
            case "badgeRequest":
                response = badges(repo, req);
                break;
            case "getPlaylist":
                response = playlist(repo, req);
                break;
            default:
                return;
        }
        repo.set(responsePath, response);
    }

    /**
     * customToken/request/KEY {apiKey, userIdentifier} gets customToken/response/KEY: a custom
     * token for the user ORG-IDENTIFIER, where ORG is the organization under clientOrganizations
     * whose apiKey is the request's (the apiKey itself when none is registered), and the
     * organization's database config for that user (clientOrganizations/ORG/userConfig/ID/db).
     */
    private static Object customToken(Repo repo, Map<?, ?> request) {
        Object apiKey = request.get("apiKey");
        Object identifier = request.get("userIdentifier");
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
        return response;
    }

    /** Records under NODE/ (of the organization, if they name one) whose text has every word. */
    private static List<Map<String, Object>> find(Repo repo, String node, String query,
            Object organization) {
        List<Map<String, Object>> found = new ArrayList<>();
        Object nuggets = repo.get(Arrays.asList(node));
        if (!(nuggets instanceof Map) || query == null) {
            return found;
        }
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Map.Entry<?, ?> e : ((Map<?, ?>) nuggets).entrySet()) {
            if (!(e.getValue() instanceof Map)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> nugget = (Map<String, Object>) e.getValue();
            Object org = nugget.get("organization");
            if (organization != null && org != null && !organization.equals(org)) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            collectText(nugget, text);
            String haystack = text.toString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                Map<String, Object> hit = new HashMap<>(nugget);
                hit.put("key", e.getKey());
                found.add(hit);
            }
        }
        return found;
    }

    private static void collectText(Object node, StringBuilder out) {
        if (node instanceof String) {
            out.append(node).append(' ');
        } else if (node instanceof Map) {
            for (Object v : ((Map<?, ?>) node).values()) {
                collectText(v, out);
            }
        }
    }

    /** search/request {query: {query: {query_string: {query}}}}: {total, hits: [{_id, _source}]}. */
    private static Object searchHits(Repo repo, Map<?, ?> request) {
        Object q = request.get("query");
        for (String k : new String[] {"query", "query_string", "query"}) {
            q = q instanceof Map ? ((Map<?, ?>) q).get(k) : null;
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> nugget : find(repo, "nuggets",
                q instanceof String ? (String) q : null, null)) {
            Map<String, Object> hit = new HashMap<>();
            hit.put("_id", nugget.remove("key"));
            hit.put("_source", nugget);
            hits.add(hit);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("total", hits.size());
        response.put("hits", hits);
        return response;
    }

    /**
     * RPC/search/request {type, query, organization}: {success, results: [record with key]}, the
     * records being users (type "users", under users/) or nuggets (under nuggets/).
     */
    private static Object searchResults(Repo repo, Map<?, ?> request) {
        Object q = request.get("query");
        Map<String, Object> response = new HashMap<>();
        response.put("success", q instanceof String);
        response.put("results", find(repo, "users".equals(request.get("type")) ? "users"
                : "nuggets", q instanceof String ? (String) q : null, request.get("organization")));
        return response;
    }

    /**
     * leaderboardRequest/request {badge?, organization?, skip, length}: users ranked by their
     * score in leaderboards/BADGE/UID (summed over all badges when no badge is asked), highest
     * first; with a badge each result is {user, score}, without one the user itself.
     */
    private static Object leaderboard(Repo repo, Map<?, ?> request) {
        Object badge = request.get("badge");
        Map<String, Double> scores = new HashMap<>();
        Object boards = repo.get(Arrays.asList("leaderboards"));
        if (boards instanceof Map) {
            for (Map.Entry<?, ?> board : ((Map<?, ?>) boards).entrySet()) {
                if ((badge == null || badge.equals(board.getKey()))
                        && board.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) board.getValue()).entrySet()) {
                        if (e.getValue() instanceof Number) {
                            scores.merge((String) e.getKey(),
                                    ((Number) e.getValue()).doubleValue(), Double::sum);
                        }
                    }
                }
            }
        }
        List<Map.Entry<String, Double>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort((a, b) -> b.getValue().equals(a.getValue()) ? a.getKey().compareTo(b.getKey())
                : Double.compare(b.getValue(), a.getValue()));
        int skip = request.get("skip") instanceof Number ? ((Number) request.get("skip")).intValue()
                : 0;
        int length = request.get("length") instanceof Number
                ? ((Number) request.get("length")).intValue() : ranked.size();
        Object organization = request.get("organization");
        List<Object> results = new ArrayList<>();
        int seen = 0;
        for (Map.Entry<String, Double> e : ranked) {
            Object stored = repo.get(Arrays.asList("users", e.getKey()));
            Map<String, Object> user = new HashMap<>();
            if (stored instanceof Map) {
                for (Map.Entry<?, ?> f : ((Map<?, ?>) stored).entrySet()) {
                    user.put((String) f.getKey(), f.getValue());
                }
            }
            Object org = user.get("organization");
            if (organization != null && org != null && !organization.equals(org)) {
                continue;
            }
            if (seen++ < skip) {
                continue;
            }
            if (results.size() >= length) {
                break;
            }
            user.put("key", e.getKey());
            user.put("score", e.getValue());
            if (badge == null) {
                results.add(user);
            } else {
                Map<String, Object> item = new HashMap<>();
                item.put("user", user);
                item.put("score", e.getValue());
                results.add(item);
            }
        }
        Map<String, Object> response = new HashMap<>();
        response.put("createdAt", ServerValue.TIMESTAMP);
        response.put("results", results);
        return response;
    }

    /** badgeRequest/request {organization}: {results: [badge with key]} from badges/. */
    private static Object badges(Repo repo, Map<?, ?> request) {
        Object organization = request.get("organization");
        List<Object> results = new ArrayList<>();
        Object badges = repo.get(Arrays.asList("badges"));
        if (badges instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) badges).entrySet()) {
                if (!(e.getValue() instanceof Map)) {
                    continue;
                }
                Map<String, Object> badge = new HashMap<>();
                for (Map.Entry<?, ?> f : ((Map<?, ?>) e.getValue()).entrySet()) {
                    badge.put((String) f.getKey(), f.getValue());
                }
                Object org = badge.get("organization");
                if (organization == null || org == null || organization.equals(org)) {
                    badge.put("key", e.getKey());
                    results.add(badge);
                }
            }
        }
        Map<String, Object> response = new HashMap<>();
        response.put("createdAt", ServerValue.TIMESTAMP);
        response.put("results", results);
        return response;
    }

    /**
     * getPlaylist/request {playlistId}: {status, count, nuggets, authors}: the nuggets that the
     * playlist nuggets/ID names in its payload's nuggetIds, in that order, each with its key, and
     * each one's author (users/AUTHOR with its key); status 404 and none when there is no such
     * playlist.
     */
    @SuppressWarnings("unchecked")
    private static Object playlist(Repo repo, Map<?, ?> request) {
        Object id = request.get("playlistId");
        Object playlist = id instanceof String ? Values.toPlain(repo.get(Arrays.asList("nuggets",
                (String) id))) : null;
        Object payload = playlist instanceof Map ? ((Map<?, ?>) playlist).get("payload") : null;
        Object ids = payload instanceof Map ? ((Map<?, ?>) payload).get("nuggetIds") : null;
        List<Object> nuggets = new ArrayList<>();
        List<Object> authors = new ArrayList<>();
        for (Object item : ids instanceof List ? (List<?>) ids : new ArrayList<>()) {
            Object nuggetId = item instanceof Map ? ((Map<?, ?>) item).get("nuggetId") : null;
            Object nugget = nuggetId instanceof String ? Values.toPlain(repo.get(Arrays.asList(
                    "nuggets", (String) nuggetId))) : null;
            if (nugget instanceof Map) {
                ((Map<String, Object>) nugget).put("key", nuggetId);
                Object author = ((Map<?, ?>) nugget).get("author");
                Object user = author instanceof String ? Values.toPlain(repo.get(Arrays.asList(
                        "users", (String) author))) : null;
                Map<String, Object> u = user instanceof Map ? (Map<String, Object>) user
                        : new HashMap<>();
                u.put("key", author);
                nuggets.add(nugget);
                authors.add(u);
            }
        }
        Map<String, Object> response = new HashMap<>();
        response.put("status", playlist instanceof Map ? 200 : 404);
        response.put("count", nuggets.size());
        response.put("nuggets", nuggets);
        response.put("authors", authors);
        return response;
    }

    /** An unsigned JWT-shaped custom token whose "uid" claim names the user. */
    private static String customTokenFor(String uid) {
        // Firebase custom tokens are RS256-signed with a service account key and carry iss, sub,
        // aud and exp claims besides uid. This one declares alg none, carries only uid and iat,
        // and its third part is not a signature, so the real Authentication service would reject
        // it.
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
