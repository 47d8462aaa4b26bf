package in.swiggy.deliveryapp.testing;

import in.swiggy.deliveryapp.core.dagger.AppComponentHolder;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.network.IDeliveryService;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The backend API as the started app's graph builds it (its client with the app's interceptors),
 * its host set to a server on this machine.
 */
public final class Backend {
    private Backend() {}

    public static IDeliveryService deliveryService(MockWebServer server) {
        // The start sequence (its auth SDK, whose interceptor the client holds) has run.
        AppStart.started();
        System.setProperty("deliveryapp.backend_url", server.url("/").toString());
        AppComponentHolder graph = new AppComponentHolder(AppStart.app());
        graph.buildAppComponent();
        return ((DaggerCoreComponent) graph.appComponent).deliveryServiceProvider.get();
    }
}
