/*
 * Holds at most one location constraint per ConstraintType and answers whether a fix passes the
 * constraint of a given type. The constructor registers the mock, accuracy, distance and time-age
 * constraints from sync and remote config. It then listens to the sync interval stream and
 * re-registers accuracy and distance with fresh config values on each emission. Types with no
 * registered constraint, and UNDEFINED, always pass.
 */
package `in`.swiggy.deliveryapp.core.services.location.constraints

import android.annotation.SuppressLint
import android.location.Location
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintType.UNDEFINED
import `in`.swiggy.deliveryapp.core.services.location.constraints.LocationConstraint.Accuracy
import `in`.swiggy.deliveryapp.core.services.location.constraints.LocationConstraint.Distance
import `in`.swiggy.deliveryapp.core.services.location.constraints.LocationConstraint.RealConstraint
import `in`.swiggy.deliveryapp.core.services.location.constraints.LocationConstraint.Time
import `in`.swiggy.deliveryapp.core.services.location.constraints.LocationConstraint.UndefinedConstraint

class ConstraintManager(
    private val locationSyncConfigsSource: LocationSyncConfig,
    private val rxSchedulers: SchedulerProvider,
    swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi
) :
    ConstraintTypeChecker {

    /**
     * Declared above init so it already exists when init fills it. A later registration of the
     * same type replaces the earlier one.
     */
    private val constraintsByType = HashMap<ConstraintType, LocationConstraint>()

    init {
        addConstraint(RealConstraint)
        addConstraint(Accuracy(locationSyncConfigsSource.accuracy))
        addConstraint(Distance(locationSyncConfigsSource.distance))
        addConstraint(Time(swiggyFirebaseRemoteConfig.locationSyncMaxAgeTimeMinutes))

        subscribeToSyncConfigs()
    }

    override fun checkConstraintType(
        constraintType: ConstraintType,
        newLocation: Location,
        location: Location?
    ): Boolean {
        // A type with no entry, such as TIME before registration, returns true without looking at
        // the fix.
        return if (constraintType == UNDEFINED || !constraintsByType.containsKey(constraintType)) {
            true
        } else {
            constraintsByType[constraintType]?.checkConstraint(newLocation, location)
        } ?: true
    }

    fun addConstraint(constraint: LocationConstraint) {
        // Keeps UndefinedConstraint out of the map, so its throwing check is never reached through
        // checkConstraintType.
        if (constraint == UndefinedConstraint) return

        constraintsByType[constraint.type] = constraint
    }

    @SuppressLint("CheckResult")
    private fun subscribeToSyncConfigs() {
        locationSyncConfigsSource.observeInterval()
            .observeOn(rxSchedulers.mainThread())
            .subscribeWith(object : LoggingSubscriber<Int>() {

                // The emitted interval value is ignored and only triggers a re-read of accuracy
                // and distance. The time-age limit is not refreshed here.
                override fun onNext(interval: Int) {
                    addConstraint(Accuracy(locationSyncConfigsSource.accuracy))
                    addConstraint(Distance(locationSyncConfigsSource.distance))
                }
            })
    }
}
