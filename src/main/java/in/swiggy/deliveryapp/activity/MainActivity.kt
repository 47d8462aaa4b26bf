/*
 * Hosts the React Native component roadrunner and forwards lifecycle, result, permission and
 * intent callbacks to mainActivityInitializer from the base class. onCreate attaches and
 * initializes it, and initializeActivity follows in onPostCreate. The "activity" segment is
 * measured between those two callbacks, and "rnJSLaunch" starts at the end of onCreate. Font
 * scaling is pinned to 1.0, and configuration changes are rebroadcast as an intent.
 */
package `in`.swiggy.deliveryapp.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import `in`.swiggy.deliveryapp.core.activities.AbstractRNBaseActivity
import `in`.swiggy.deliveryapp.core.measure.SegmentMeasure
import timber.log.Timber

/**
 * Main activity hosting the React Native application.
 */
class MainActivity : AbstractRNBaseActivity(), ReactInstanceEventListener {
    companion object {
        private val TAG: String = MainActivity::class.java.simpleName
    }

    private var reactDelegate: DefaultReactActivityDelegate? = null

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String {
        return "roadrunner"
    }


    /**
     * Keeps the created delegate in reactDelegate; the fabric and concurrent-React flags come from
     * DefaultNewArchitectureEntryPoint.
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled, DefaultNewArchitectureEntryPoint.concurrentReactEnabled)
            .also { reactDelegate = it }
    }


    /**
     * Starts measuring the JS launch.
     */
    private fun logReactLaunch() {
        SegmentMeasure.startSegment("rnJSLaunch")
    }

    override fun attachBaseContext(newBase: Context?) {
        // Copying the incoming configuration and forcing fontScale to 1.0 makes layouts ignore the
        // system font size. applyOverrideConfiguration is only accepted before resources are first
        // used, hence it comes before super.attachBaseContext.
        val newOverride: Configuration = Configuration(newBase?.resources?.configuration)
        newOverride.fontScale = 1.0f
        applyOverrideConfiguration(newOverride)
        super.attachBaseContext(newBase)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mainActivityInitializer.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Other components receive the new Configuration through a broadcast with action
        // onConfigurationChanged and extra newConfig.
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        sendBroadcast(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        SegmentMeasure.startSegment("activity")
        // Passing null instead of savedInstanceState means saved fragment and view state is not
        // restored when the activity is recreated.
        super.onCreate(null)
        mainActivityInitializer.attach(this)
        mainActivityInitializer.initialize()
        logReactLaunch()
    }

    override fun onDestroy() {
        // super.onDestroy is handed to the initializer as a callback, so when it runs is up to
        // mainActivityInitializer.
        mainActivityInitializer.onDestroy { super.onDestroy() }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mainActivityInitializer.onNewIntent(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mainActivityInitializer.initializeActivity()
        // Closes the activity segment opened at the start of onCreate, so it spans both creation
        // callbacks.
        SegmentMeasure.endSegment("activity")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mainActivityInitializer.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onReactContextInitialized(context: ReactContext?) {
        Timber.tag(TAG).d("onReactContextInitialized()")
    }
}
