// Stand-in for com.newrelic.agent.android.background.ApplicationStateMonitor (New Relic agent,
// not served by the registry): activity start/stop notices, which record nothing here.
package com.newrelic.agent.android.background;

public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted() {
    }

    public void activityStopped() {
    }
}
