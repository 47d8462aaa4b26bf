/*
 * Sends user and install details to Firebase Crashlytics as an analytics tracker. setUserData
 * records the Play services version and installer package as custom keys, setDeviceData sets the
 * Crashlytics user ID, and setAttribute passes on only the bundle version. The event, metric,
 * screen and removal calls do nothing here.
 */
package `in`.swiggy.deliveryapp.analytics.fabric

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import `in`.swiggy.deliveryapp.analytics.AnalyticsTracker
import `in`.swiggy.deliveryapp.analytics.Metric
import `in`.swiggy.deliveryapp.analytics.data.AnalyticsUserInfo
import timber.log.Timber

class CrashlyticsAnalytics(private val appContext: Context) : AnalyticsTracker {
	override fun setUserData(userInfo: AnalyticsUserInfo?) {
		// Version code of the com.google.android.gms package, or -1 when that package is not
		// installed.
		val version: Int = try {
			val pInfo = appContext.packageManager.getPackageInfo("com.google.android.gms", 0)
			pInfo.versionCode
		} catch (e: PackageManager.NameNotFoundException) {
			Timber.e(e)
			-1
		}

		val instance = FirebaseCrashlytics.getInstance()
		instance.setCustomKey(FabricKeys.GPLAY_VERSION_KEY, version.toString())

		val installerPackageName = appContext.packageManager.getInstallerPackageName(appContext.packageName)
		// A null or empty installer name is stored as NA.
		instance.setCustomKey(FabricKeys.INSTALLER_PACKAGE_KEY, if (installerPackageName.isNullOrEmpty()) "NA" else installerPackageName)
	}

	override fun setDeviceData(userInfo: AnalyticsUserInfo?) {
		val instance = FirebaseCrashlytics.getInstance()
		if (userInfo == null)
			instance.setUserId("")
		else
			instance.setUserId(userInfo.userId)
	}

	override fun trackEvent(eventName: String, category: String?, map: Map<String, Any?>?) {
	}

	override fun recordMetric(metric: Metric) {
	}

	override fun trackScreen(name: String) {
	}

	override fun setAttribute(attributeName: String, value: Any?) {
		val instance = FirebaseCrashlytics.getInstance()
		// Only bundleVersion is forwarded, and its value is cast to String.
		if ("bundleVersion" == attributeName) {
			instance.setCustomKey(attributeName, value as String)
		}
	}

	override fun trackCustomEvent(name: String, map: Map<String, Any?>?) {
	}

	override fun removeAttribute(attributeName: String) {
	}

	override fun removeUserProperty(name: String) {
	}
}
