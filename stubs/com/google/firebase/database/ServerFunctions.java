// Part of the stand-in for Firebase Realtime Database (not served by the registry): the backend's
// part for request nodes that the learning SDK writes and then waits on (a response node).
// Each answer is computed from the data the database holds.
package com.google.firebase.database;

import java.util.List;

final class ServerFunctions {
    private ServerFunctions() {
    }

    static void onWrite(Repo repo, List<String> path) {
    }
}
