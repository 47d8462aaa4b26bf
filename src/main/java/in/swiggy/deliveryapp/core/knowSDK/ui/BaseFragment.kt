package `in`.swiggy.deliveryapp.core.knowSDK.ui

import androidx.fragment.app.Fragment
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import javax.inject.Inject

/**
 * Base of the learning-SDK course pages: the analytics tracker comes from the application's
 * dependency graph when the page is attached (KnowFragmentInjector sets it).
 */
abstract class BaseFragment : Fragment() {

    @Inject lateinit var nativeAnalyticsTracker: AnalyticsManager
}
