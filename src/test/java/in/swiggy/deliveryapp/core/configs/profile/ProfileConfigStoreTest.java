/*
 * Checks ProfileConfigStore over a private preferences file, passed as both constructor arguments.
 * Two partial writes merge, a second store reads them back after load, and its status and city
 * name follow the stored fields. setAuthorization accepts only Basic values.
 */
package in.swiggy.deliveryapp.core.configs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The profile kept as JSON in preferences: merged, saved, read back after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileConfigStoreTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("profileStore", Context.MODE_PRIVATE);

    @Test
    public void profileSurvivesAReloadAndReportsDutyStatus() throws Exception {
        ProfileConfigStore store = new ProfileConfigStore(prefs, prefs);
        store.setConfig(new JSONObject().put("id", "de-1").put("cityId", 1));
        // Merged with the first write rather than replacing it: the reloaded store reports both
        // onDuty and the city from cityId 1.
        store.setConfig(new JSONObject().put("onDuty", true));

        ProfileConfigStore reloaded = new ProfileConfigStore(prefs, prefs);
        reloaded.load();
        assertEquals(ProfileStatus.ON_DUTY, reloaded.getStatus());
        assertEquals("Bangalore", reloaded.getCityName());

        // With the config list cut down to just id, the status drops from ON_DUTY to LOGGED_OUT.
        reloaded.setConfigList(new ArrayList<Object>(Arrays.asList("id")));
        assertEquals(ProfileStatus.LOGGED_OUT, reloaded.getStatus());
    }

    @Test
    public void authorizationMustBeBasic() {
        ProfileConfigStore store = new ProfileConfigStore(prefs, prefs);
        // A Bearer value is refused with IllegalStateException; a Basic value is stored and
        // returned as given.
        assertThrows(IllegalStateException.class, () -> store.setAuthorization("Bearer x"));
        store.setAuthorization("Basic abc");
        assertEquals("Basic abc", store.getAuthorization());
    }
}
