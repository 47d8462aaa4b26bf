// Stand-in for com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation (New Relic
// agent, not served by the registry): hands on to org.json and records nothing.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
