/*
 * Router that shows the lowercased deep link in a long toast and then dispatches on it. Only
 * "profile" has a case, which calls openProfile; any other link just shows the toast.
 */
package in.swiggy.deliveryapp.core.navigation;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class ToastNavigationRouter implements NavigationRouter {

    public final String tag;
    public final Context context;

    public ToastNavigationRouter(Context context) {
        this.tag = ToastNavigationRouter.class.getSimpleName();
        this.context = context;
    }

    @Override
    public void navigate(final String deeplinkUrl, final HashMap<String, Object> data) {
        // Null or empty links are logged and dropped before any toast is shown.
        if (StringUtils.isEmpty(deeplinkUrl)) {
            Log.e(tag, "Deeplink url is empty");
            return;
        }

        // Lowercasing makes the match case-insensitive, so "Profile" and "PROFILE" both reach
        // openProfile.
        String url = deeplinkUrl.toLowerCase();
        Toast.makeText(context, "Navigate to : " + url, Toast.LENGTH_LONG).show();

        switch (url) {
            case "profile":
                openProfile(data);
                break;
        }
    }

    public final void openProfile(final HashMap<String, Object> data) {
    }
}
