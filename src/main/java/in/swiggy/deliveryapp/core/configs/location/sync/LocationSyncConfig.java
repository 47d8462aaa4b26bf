package in.swiggy.deliveryapp.core.configs.location.sync;

import io.reactivex.Flowable;

/** Location sync constraints: required accuracy, minimum distance, and a stream of changes. */
public interface LocationSyncConfig {
  Flowable<Integer> observeInterval();

  float getAccuracy();

  double getDistance();
}
