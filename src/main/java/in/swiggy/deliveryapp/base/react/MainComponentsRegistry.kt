/*
 * Wraps a native component registry. The fabricjni library is loaded when the companion is first
 * initialized, then register builds an instance whose hybrid data comes from native initHybrid
 * with the given factory.
 */
package `in`.swiggy.deliveryapp.base.react

import com.facebook.proguard.annotations.DoNotStrip
import com.facebook.jni.HybridData
import com.facebook.react.fabric.ComponentFactory
import com.facebook.soloader.SoLoader

@DoNotStrip
class MainComponentsRegistry @DoNotStrip private constructor(factory: ComponentFactory) {
  @DoNotStrip
  private val mHybridData: HybridData = initHybrid(factory)

  @DoNotStrip
  private external fun initHybrid(componentFactory: ComponentFactory): HybridData

  companion object {
    /**
     * Runs before register can construct an instance, so the native initHybrid is present when
     * needed.
     */
    init {
      SoLoader.loadLibrary("fabricjni")
    }

    @DoNotStrip
    fun register(componentFactory: ComponentFactory): MainComponentsRegistry {
      return MainComponentsRegistry(componentFactory)
    }
  }
}
