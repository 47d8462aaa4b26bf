/*
 * Supplies a DirectionsApiProvider built around the IDeliveryService taken from the injected
 * Provider. Each call to get fetches the service and builds a new instance, while create only
 * stores the provider without fetching anything.
 */
package in.swiggy.deliveryapp.core.directions.api;

import in.swiggy.deliveryapp.network.IDeliveryService;

import javax.inject.Provider;

public final class DirectionsApiFactory implements Provider {
    public final Provider<IDeliveryService> deliveryServiceProvider;

    public DirectionsApiFactory(Provider<IDeliveryService> deliveryServiceProvider) {
        this.deliveryServiceProvider = deliveryServiceProvider;
    }

    @Override
    public DirectionsApiProvider get() {
        return provideInstance(deliveryServiceProvider);
    }

    public static DirectionsApiProvider provideInstance(
            Provider<IDeliveryService> deliveryServiceProvider) {
        // The service is fetched here, when the instance is built, not when it is first used.
        return new DirectionsApiProvider(deliveryServiceProvider.get());
    }

    public static DirectionsApiFactory create(
            Provider<IDeliveryService> deliveryServiceProvider) {
        return new DirectionsApiFactory(deliveryServiceProvider);
    }
}
