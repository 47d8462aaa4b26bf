/*
 * Custom key names under which Crashlytics stores Play services version and installer.
 */
package `in`.swiggy.deliveryapp.analytics.fabric

class FabricKeys {
	companion object {
		const val INSTALLER_PACKAGE_KEY = "installerPackage"
		const val GPLAY_VERSION_KEY = "GPlayVersion"
	}
}
