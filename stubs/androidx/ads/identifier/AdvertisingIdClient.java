// Stand-in for androidx.ads.identifier.AdvertisingIdClient (androidx ads-identifier, an ad service
// library that no registry serves here): a plain stand-in; no advertising id provider is installed,
// so a lookup fails.
package androidx.ads.identifier;

import android.content.Context;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static boolean isAdvertisingIdProviderAvailable(Context context) {
        return false;
    }

    public static Future<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        CompletableFuture<AdvertisingIdInfo> future = new CompletableFuture<>();
        future.completeExceptionally(new IllegalStateException("No advertising id provider"));
        return future;
    }
}
