/*
 * Supplies a NetworkHeatMapDataSource by calling DataModule.provideNetworkDataSource with an
 * IDeliveryService taken from the injected provider. get() forwards to the static
 * provideDeliveryRepository, which resolves the service. The proxy method then invokes the module
 * and rejects a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.data.repository.NetworkHeatMapDataSource;
import in.swiggy.deliveryapp.network.IDeliveryService;

import javax.inject.Provider;

public final class DeliveryRepositoryFactory implements Provider<NetworkHeatMapDataSource> {
  public final DataModule module;

  /**
   * Resolved lazily: only provideDeliveryRepository calls get() on it, once per request.
   */
  public final Provider<IDeliveryService> deliveryServiceProvider;

  public DeliveryRepositoryFactory(
      DataModule module, Provider<IDeliveryService> deliveryServiceProvider) {
    this.module = module;
    this.deliveryServiceProvider = deliveryServiceProvider;
  }

  @Override
  public NetworkHeatMapDataSource get() {
    return provideDeliveryRepository(module, deliveryServiceProvider);
  }

  /**
   * Equivalent to the constructor; both only store the arguments.
   */
  public static DeliveryRepositoryFactory create(
      DataModule module, Provider<IDeliveryService> deliveryServiceProvider) {
    return new DeliveryRepositoryFactory(module, deliveryServiceProvider);
  }

  public static NetworkHeatMapDataSource provideDeliveryRepository(
      DataModule module, Provider<IDeliveryService> deliveryServiceProvider) {
    return proxyProvideDeliveryRepository(module, deliveryServiceProvider.get());
  }

  public static NetworkHeatMapDataSource proxyProvideDeliveryRepository(
      DataModule instance, IDeliveryService deliveryService) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideNetworkDataSource(deliveryService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
