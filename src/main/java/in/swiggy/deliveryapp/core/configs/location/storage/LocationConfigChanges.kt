/*
 * A config store that also streams a signal on each change.
 */
package `in`.swiggy.deliveryapp.core.configs.location.storage

import `in`.swiggy.deliveryapp.core.configs.ConfigStore
import io.reactivex.Flowable

interface LocationConfigChanges : ConfigStore {

  fun observeChanges(): Flowable<Int>
}
