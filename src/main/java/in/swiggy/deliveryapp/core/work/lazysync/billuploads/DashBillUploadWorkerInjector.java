/*
 * Fills the two service fields of a DashBillUploadWorker by direct assignment, one static method
 * per field.
 */
package in.swiggy.deliveryapp.core.work.lazysync.billuploads;

import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.network.IDeliveryService;

public final class DashBillUploadWorkerInjector {
  /**
   * Each call overwrites only its own field, so the two injections are independent and may run in
   * either order.
   */
  public static void injectCloudinaryService(DashBillUploadWorker instance,
      ImageUploadService cloudinaryService) {
    instance.cloudinaryService = cloudinaryService;
  }

  /**
   * Sets the field deliveryApiService.
   */
  public static void injectDeliveryApiService(DashBillUploadWorker instance,
      IDeliveryService deliveryApiService) {
    instance.deliveryApiService = deliveryApiService;
  }
}
