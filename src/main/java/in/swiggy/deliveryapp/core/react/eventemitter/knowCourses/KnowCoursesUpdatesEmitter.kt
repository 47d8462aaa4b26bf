/*
 * Gives the shared EventEmitter base the event name "KnowCourseUpdates", singular despite the
 * class name; sending is left to EventEmitter with the given wrapper and Gson.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter.knowCourses

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventEmitter

class KnowCoursesUpdatesEmitter(reactInstanceWrapper: ReactInstanceWrapper, gson: Gson) :
    EventEmitter(reactInstanceWrapper, gson) {

  override fun getEventName() = eventName

companion object {
    const val eventName = "KnowCourseUpdates"
  }
}
