/*
 * Declares overloaded inject entry points for three React view types and one React package; Kotlin
 * picks the overload from the argument's static type at compile time.
 */
package `in`.swiggy.deliveryapp.core.dagger.components

import `in`.swiggy.deliveryapp.core.react.SwiggyReactPackage
import `in`.swiggy.deliveryapp.core.react.ui.appUpdate.AppUpdateNudgeView
import `in`.swiggy.deliveryapp.core.react.ui.confirmJobLeg.ConfirmJobLegButton
import `in`.swiggy.deliveryapp.core.react.ui.maps.ReactMapView

interface ViewInjector {

  fun inject(view: ReactMapView)

  fun inject(view: AppUpdateNudgeView)

  fun inject(view: ConfirmJobLegButton)

  fun inject(reactPackage: SwiggyReactPackage)
}
