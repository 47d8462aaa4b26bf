package `in`.swiggy.deliveryapp.core.activities

import android.os.Bundle
import com.facebook.react.ReactActivity
import `in`.swiggy.deliveryapp.core.initialize.ActivityLifecycleHelper
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import javax.inject.Inject

/**
 * Base of the React Native host activity: its fields come from the application's dependency graph
 * before the activity is created, so subclasses can use mainActivityInitializer from onCreate on.
 */
abstract class AbstractRNBaseActivity : ReactActivity() {

    @Inject lateinit var mainActivityInitializer: ActivityLifecycleHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as ApplicationDependencyInitializer).daggerComponent.inject(this)
        super.onCreate(savedInstanceState)
    }
}
