/*
 * Checks DatabaseConnector's per-module URL lookup. It writes user u7's module map to the token
 * database under clientOrganizations/org-a/userConfig/u7/db and clears the connector's held
 * reference. It then calls connect and asks resolveDbUrl for three modules: one kept in the map,
 * one with a non-string entry, and one that is absent.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renrirel.knownuggetssdk.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import in.swiggy.deliveryapp.testing.KnSdk;

/** Per-module database URLs: the user's config in the token database, else the defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseConnectorTest {

    @After
    public void tearDown() {
        KnSdk.stop();
    }

    @Test
    public void connectKeepsTheUsersModuleUrlsAndOthersFallBack() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "u7", "org-a");
        KnSdk.db(context, Helper.getTokenDBurl(context)).child("clientOrganizations").child("org-a")
                .child("userConfig").child("u7").child("db")
                .setValue(KnSdk.map("feed", "https://org-a-feed.example", "size", 3L));
        KnSdk.idle();
        // INSTANCE is a singleton that lives across tests in the same process, so its held
        // reference is cleared before connect.
        DatabaseConnector.INSTANCE.setDbRef(null);

        DatabaseConnector.INSTANCE.connect(context);
        KnSdk.idle();

        assertEquals("https://org-a-feed.example", DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"));
        // no URL kept: the app's own database, and for analytics modules the analytics database
        assertEquals(KnSdk.db(context).toString(), DatabaseConnector.INSTANCE.resolveDbUrl(context, "size"));
        // "analyticsEvents" has no entry in u7's map, so it falls back to the analytics database
        // URL.
        assertEquals("https://sample-app-analytics.example", DatabaseConnector.INSTANCE.resolveDbUrl(context, "analyticsEvents"));
    }
}
