/*
 * Gives React Native a TurboModule manager delegate built from a context and a package list, with
 * Factory as the builder that creates it. Before modules are created, the base class can call
 * maybeLoadOtherSoLibraries, which loads the app's native module library under a lock and a shared
 * flag. canCreateTurboModule and initHybrid are implemented in native code, so that library must
 * be loaded before they are called.
 */
package `in`.swiggy.deliveryapp.base.react

import com.facebook.jni.HybridData
import com.facebook.react.ReactPackage
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.soloader.SoLoader

class MainApplicationTurboModuleManagerDelegate : ReactPackageTurboModuleManagerDelegate {
  constructor(context: ReactApplicationContext, packages: List<ReactPackage>) : super(context, packages)

  class Factory : ReactPackageTurboModuleManagerDelegate.Builder() {
    override fun build(
        context: ReactApplicationContext, packages: List<ReactPackage>
    ): MainApplicationTurboModuleManagerDelegate {
      return MainApplicationTurboModuleManagerDelegate(context, packages)
    }
  }

  @Synchronized
  public override fun maybeLoadOtherSoLibraries() {
    // The native module library is loaded only once per process.
    if (!soLibrariesLoaded) {
      SoLoader.loadLibrary("roadrunner_appmodules")
      soLibrariesLoaded = true
    }
  }

  external fun canCreateTurboModule(moduleName: String): Boolean

  companion object {
    /**
     * The flag lives in the companion, so it is shared by every delegate; only the first
     * synchronized call loads the library.
     */
    @Volatile
    private var soLibrariesLoaded = false
  }

  override external fun initHybrid(): HybridData
}
