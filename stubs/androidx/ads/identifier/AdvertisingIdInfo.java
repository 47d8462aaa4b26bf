// Stand-in for androidx.ads.identifier.AdvertisingIdInfo (androidx ads-identifier, not served):
// the advertising id a provider hands out.
package androidx.ads.identifier;

public final class AdvertisingIdInfo {
    private final String id;

    public AdvertisingIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
