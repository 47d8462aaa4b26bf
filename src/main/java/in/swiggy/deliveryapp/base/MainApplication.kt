/*
 * Sets up the app process: attachBaseContext applies the saved locale before the base context is
 * attached, and onCreate loads native libraries, runs initAll and dependency initialization, then
 * sets up push handling, night mode, startup segments and background barcode setup. The React
 * Native host builds its package list from objects held by appComponent and
 * applicationInitializer, so it can only be used once those are set. Companion fields hold
 * process-wide flags and the launch time, which the core interface overrides read back. Elapsed
 * time counts from construction of this object, not from onCreate.
 */
package `in`.swiggy.deliveryapp.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.clevertap.android.pushtemplates.PushTemplateNotificationHandler
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.config.ReactFeatureFlags
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader
import com.microsoft.codepush.react.CodePush
import `in`.swiggy.deliveryapp.activity.MainActivity
import `in`.swiggy.deliveryapp.codescanner.BarcodeScannerSetup
import `in`.swiggy.deliveryapp.codescanner.CodeScannerPackage
import `in`.swiggy.deliveryapp.commons.rx.RxUtils
import `in`.swiggy.deliveryapp.core.analytics.ElapsedTimeProvider
import `in`.swiggy.deliveryapp.core.application.CoreApplication
import `in`.swiggy.deliveryapp.core.dagger.components.AppComponent
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.measure.BreadcrumbMeasure
import `in`.swiggy.deliveryapp.core.measure.SegmentMeasure
import `in`.swiggy.deliveryapp.core.react.nativemodules.LocaleManager
import `in`.swiggy.deliveryapp.helper.ShieldHelper
import `in`.swiggy.deliveryapp.react.SwiggyReactPackage
import java.util.Locale
import java.util.concurrent.TimeUnit

open class MainApplication : CoreApplication(), ReactApplication, ApplicationDependencyInitializer, ElapsedTimeProvider {
    /**
     * Set when the Application object is constructed, before attachBaseContext and onCreate run,
     * so getElapsedTime includes that setup time.
     */
    private val creationTime = System.currentTimeMillis()

    /**
     * Process-wide values. setForeground writes isLoggedIn, which isDebuggable returns;
     * setNotificationsEnabled writes isInitialized, which isInitialized() returns. launchTime
     * stays 0 until onCreate sets it.
     */
    companion object {
        var isLoggedIn = false
        var isInitialized = false
        var launchTime: Long = 0
    }

    override fun getLifecycleState(): Lifecycle.State {
        return ProcessLifecycleOwner.get().lifecycle.currentState
    }

    override fun getDaggerComponent(): AppComponent = this.appComponent

    fun getReactInstanceManager(): ReactInstanceManager {
        return mReactNativeHost.getReactInstanceManager()
    }

    override fun isInitialized(): Boolean {
        return isInitialized
    }

    override fun getStartTime(): Long {
        return launchTime
    }

    override fun isDebuggable(): Boolean {
        return isLoggedIn
    }

    override fun getLaunchIntent(): Intent {
        return Intent(applicationContext, MainActivity::class.java)
    }

    fun initDefaults() {}
    override fun getReactNativeHost(): ReactNativeHost {
        return mReactNativeHost
    }

    fun loadNativeLibraries() {
        BreadcrumbMeasure.startBreadcrumb("soLoader", "application", true)
        SoLoader.init(applicationContext, false)
        BreadcrumbMeasure.endBreadcrumb("soLoader", "application")
    }

    /**
     * The order matters: language is read from the default locale before the saved locale is
     * applied, super receives the wrapped context, and MultiDex is installed on that same context.
     * localeManager must be assigned here because onConfigurationChanged uses it again.
     */
    protected override fun attachBaseContext(base: Context) {
        language = Locale.getDefault().displayLanguage
        localeManager = LocaleManager(base)
        val context = localeManager.applySavedLocale(base)
        super.attachBaseContext(context)
        MultiDex.install(context)
    }

    /**
     * Display name of the default locale as it was before the saved locale was applied; onCreate
     * copies it into applicationInitializer.currentUrl.
     */
    var language: String? = null
        private set

    /**
     * Example: created at 1000 ms, called at 4500 ms, gives 3500 ms, and TimeUnit.SECONDS.convert
     * rounds that down to 3.
     */
    override fun getElapsedTime(timeUnit: TimeUnit): Long {
        return timeUnit.convert(System.currentTimeMillis() - creationTime, TimeUnit.MILLISECONDS)
    }

    override fun setForeground(foreground: Boolean) {
        isLoggedIn = foreground
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
       MainApplication.isInitialized = enabled
    }

    /**
     * Applies the saved locale again after a system configuration change; the returned context is
     * ignored here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localeManager.applySavedLocale(this)
    }

    /**
     * The appLaunch and application segments start first, so native loading and initAll are
     * measured inside them. initAll runs before super.onCreate. The application segment closes
     * before runAsyncInit, so barcode setup is not part of it. appLaunch is not ended in this
     * method.
     */
    override fun onCreate() {
        SegmentMeasure.startSegment("appLaunch")
        SegmentMeasure.startSegment("application")
        loadNativeLibraries()
        initAll()
        super.onCreate()
        CleverTapAPI.setNotificationHandler(PushTemplateNotificationHandler())
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        launchTime = System.currentTimeMillis()
        applicationInitializer.currentUrl = language
        applicationInitializer!!.initialize {
            BreadcrumbMeasure.startBreadcrumb("shieldHelper", "application", true)
            appHelper.scanExtShield()
            BreadcrumbMeasure.endBreadcrumb("shieldHelper", "application")
            applicationInitializer.reportStartupMeasuresAsync()
        }
        ReactFeatureFlags.useTurboModules = false
        SegmentMeasure.setAnalyticsManager(applicationInitializer!!.analyticsManager)
        initDefaults()
        SegmentMeasure.endSegment("application")
        runAsyncInit()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        applicationInitializer.trackLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        applicationInitializer.trackAppTerminated()
    }

    /**
     * Developer support and the new architecture are off, the JS bundle path comes from CodePush,
     * and the entry module is "index".
     */
    private val mReactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
        public override fun getUseDeveloperSupport(): Boolean {
            return false
        }

        override fun getJSBundleFile(): String {
            return CodePush.getJSBundleFile()
        }

        protected override fun getJSMainModuleName(): String {
            return "index"
        }

        protected override val isNewArchEnabled: Boolean
            protected get() = false

        // Packages are ordered as autolinked PackageList entries, then SwiggyReactPackage, then
        // the packages from applicationInitializer, then CodeScannerPackage. The !! on
        // appComponent throws if it is still null when React requests packages.
        protected override fun getPackages(): List<ReactPackage> {
            var daggerComponent = appComponent
            var viewInjector = daggerComponent!!.getRNDaggerComponent()
            var packages = applicationInitializer!!.createReactPackages(viewInjector)
            val dependencyPackage = SwiggyReactPackage(
                applicationInitializer!!.gson,
                applicationInitializer!!.swiggyFirebaseRemoteConfig,
                applicationInitializer!!.nativeAnalyticsTracker,
                applicationInitializer!!.deProfileManager,
                applicationInitializer!!.rxSchedulers,
                locationInitializer,
                applicationInitializer!!.locationCapturePostLoginImpl,
                appHelper,
                applicationInitializer!!.activityLifeCycleObserver
            )

            val reactPackage = PackageList(this).packages
            reactPackage.add(dependencyPackage)
            reactPackage.addAll(packages)
            reactPackage.add(CodeScannerPackage())
            return reactPackage
        }
    }

    /**
     * Called last in onCreate; hands scanner client creation to RxUtils.fromCallableOnIo.
     */
    private fun runAsyncInit() {
        RxUtils.fromCallableOnIo { BarcodeScannerSetup.initBarcodeScanner() }
    }

    /**
     * Built on first access, from the initialize block in onCreate or from getPackages, and reads
     * applicationInitializer, which must be set by then.
     */
    private val appHelper: ShieldHelper by lazy {
        ShieldHelper(
            this,
            applicationInitializer.swiggyFirebaseRemoteConfig,
            applicationInitializer.gson,
            applicationInitializer.nativeAnalyticsTracker,
            applicationInitializer.deProfileManager
        )
    }


}
