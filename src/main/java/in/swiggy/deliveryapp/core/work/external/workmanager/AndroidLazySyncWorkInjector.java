/*
 * Writes a LazySyncJobRunner straight into the lazySyncWorkerManager field of a given
 * AndroidLazySyncWork, with no check, so a null argument is stored as is.
 */
package in.swiggy.deliveryapp.core.work.external.workmanager;

import in.swiggy.deliveryapp.core.work.lazysync.LazySyncJobRunner;

public final class AndroidLazySyncWorkInjector {
    public static void injectLazySyncWorkerManager(AndroidLazySyncWork instance,
            LazySyncJobRunner lazySyncWorkerManager) {
        instance.lazySyncWorkerManager = lazySyncWorkerManager;
    }
}
