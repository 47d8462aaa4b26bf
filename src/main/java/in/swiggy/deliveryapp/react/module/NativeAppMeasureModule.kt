/*
 * Exposes two calls to JS under the name NativeAppMeasureModule. They pass a source string
 * unchanged to SegmentMeasure's startSegment and endSegment, and neither returns anything to JS.
 */
package `in`.swiggy.deliveryapp.react.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import `in`.swiggy.deliveryapp.core.measure.SegmentMeasure

class NativeAppMeasureModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

  override fun getName(): String {
    return "NativeAppMeasureModule"
  }

  @ReactMethod
  fun startSegment(source: String) {
    SegmentMeasure.startSegment(source)
  }

  @ReactMethod
  fun endSegment(source: String) {
    SegmentMeasure.endSegment(source)
  }
}
