// Stand-in for com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation (New Relic
// agent, not served by the registry): returns the connection as it is and records nothing.
package com.newrelic.agent.android.instrumentation;

import java.net.URLConnection;

public final class URLConnectionInstrumentation {
    private URLConnectionInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
