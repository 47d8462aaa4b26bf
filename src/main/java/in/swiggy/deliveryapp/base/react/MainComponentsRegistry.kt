package `in`.swiggy.deliveryapp.base.react

import ah.a_2
import com.facebook.jni.HybridData
import com.facebook.react.fabric.ComponentFactory
import com.facebook.soloader.SoLoader

@a_2
class MainComponentsRegistry @a_2 private constructor(factory: ComponentFactory) {
  @a_2
  private val mHybridData: HybridData = initHybrid(factory)

  @a_2
  private external fun initHybrid(componentFactory: ComponentFactory): HybridData

  companion object {
    /**
     * Companion init runs before register can build an instance, so this call always precedes
     * initHybrid.
     */
    init {
      SoLoader.p("fabricjni")
    }

    @a_2
    fun register(componentFactory: ComponentFactory): MainComponentsRegistry {
      return MainComponentsRegistry(componentFactory)
    }
  }
}
