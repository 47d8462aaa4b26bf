package in.swiggy.deliveryapp.p02;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.swiggy.deliveryapp.commons.network.interceptors.GzipInterceptor;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSamplerImpl;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.network.IDeliveryService;
import in.swiggy.deliveryapp.network.api.adapters.ResponseTypeAdapterFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.RuntimeEnvironment;

/** The backend API as NetworkDaggerModule builds it, its host set to a server on this machine. */
public final class Backend {
    private Backend() {}

    public static IDeliveryService deliveryService(MockWebServer server) {
        System.setProperty("deliveryapp.backend_url", server.url("/").toString());
        AppEnvironment environment = new AppEnvironment(RuntimeEnvironment.getApplication());
        NetworkDaggerModule module = new NetworkDaggerModule();
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ResponseTypeAdapterFactory()).create();
        ArrayList<Interceptor> appInterceptors = new ArrayList<>(
                Collections.singletonList(module.providesNetworkFailureInterceptor(environment)));
        OkHttpClient client = module.providesOkHttpClient(new OkHttpClient(), new GzipInterceptor(), appInterceptors,
                module.providesNetworkSamplerInterceptor(new NetworkSamplerImpl(RuntimeEnvironment.getApplication(), environment)),
                call -> EventListener.NONE);
        return module.providesDeliveryService(gson, client, environment);
    }
}
