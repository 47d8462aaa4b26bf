/*
 * Builds the localisation agent from a fixed set of sync domains, the locale saved in private app
 * preferences, and two Firebase Remote Config values, one switching sync on and one setting the
 * minimum interval. Each call constructs a new agent.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.swiggy.l10n.library.L10nAgent;
import in.swiggy.l10n.library.L10nAgentBuilder;
import in.swiggy.l10n.library.Locale;

import java.util.HashSet;

public class L10nModule {

  public L10nAgent buildL10nAgent(Context context) {
    // This is an anonymous HashSet subclass filled in an instance initializer, and because the
    // eleven domain names are distinct, the set keeps all of them.
    HashSet<String> domainsToSync = new HashSet<String>() {
      {
        add("home");
        add("order-flow");
        add("home-misc");
        add("non-order-flow");
        add("rr-non-order-flow");
        add("rr-oos");
        add("rr-self-signup");
        add("rr-slot-signup");
        add("rr-compliance");
        add("rr-home");
        add("rr-order");
      }
    };

    // Falls back to the English locale string when no locale has been stored under this key.
    String appLocale = context.getApplicationContext().
        getSharedPreferences("PersistentSharedPrefs", Context.MODE_PRIVATE)
        .getString("locale", Locale.ENGLISH.getLocale());

    boolean enableLocalisationSync = FirebaseRemoteConfig.getInstance()
        .getBoolean("enable_localisation_sync");
    // The long from Remote Config is narrowed to int and then clamped on the next line, so 0 or 15
    // becomes 30 while 45 stays 45.
    int localisationSyncInterval = (int) FirebaseRemoteConfig.getInstance()
        .getLong("localisation_sync_min");
    // the sync interval never goes below 30
    localisationSyncInterval = (localisationSyncInterval <= 30) ? 30 : localisationSyncInterval;
    // The stored string is converted to the library Locale and used as the agent's default locale.
    in.swiggy.l10n.library.Locale deviceLocale = in.swiggy.l10n.library.Locale.fromString(appLocale);
    PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    // The base URL can be overridden by a JVM system property, and the default given here is used
    // otherwise.
    return L10nAgentBuilder.builder()
        .setDomainToSync(domainsToSync)
        .setSyncInterval(0, localisationSyncInterval)
        .setClientCredentials("Android", "<CLIENT_SECRET>")
        .setDefaultLocale(deviceLocale)
        .setSyncBaseUrl(System.getProperty("deliveryapp.l10n_url", "https://l10n.example"))
        .setDomainPrefix("dexp.super-de-app")
        .enableSync(enableLocalisationSync)
        .setContext(context)
        .build();
  }

}
