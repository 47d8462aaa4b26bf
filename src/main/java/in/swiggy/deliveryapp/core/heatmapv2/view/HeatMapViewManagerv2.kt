/*
 * React Native view manager that creates HeatMapView instances and sends host pause, resume and
 * destroy events to the most recently created view. Creating a view registers this manager for
 * lifecycle events. Dropping the tracked view clears it and unregisters the manager.
 */
package `in`.swiggy.deliveryapp.core.heatmapv2.view

import ch.c_2
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.uimanager.ViewGroupManager
import heatmap.HeatMapView
import yh.m0_2

class HeatMapViewManagerv2 :
    ViewGroupManager<HeatMapView>(),
    LifecycleEventListener {
    /**
     * Only the latest created view; earlier views that are still mounted get no lifecycle calls.
     */
    private var heatMapView: HeatMapView? = null

    override fun createViewInstance(reactContext: m0_2): HeatMapView {
        heatMapView = HeatMapView(reactContext)
        reactContext.addLifecycleEventListener(this)
        return heatMapView!!
    }

    override fun onDropViewInstance(view: HeatMapView) {
        // Releases the dropped view before the base class drops it.
        view.release()
        // Only the tracked view clears the reference and removes the listener; dropping an older
        // view leaves both in place.
        if (view === heatMapView) {
            heatMapView = null
            (view.context as? m0_2)?.removeLifecycleEventListener(this)
        }
        super.onDropViewInstance(view)
    }

    override fun getName() = CLASS_NAME

    @zh.a_2(name = "source")
    fun setSource(view: HeatMapView, source: String) = view.setSource(source)

    /**
     * Exports onBackPress as a direct event under the same registration name.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return c_2.d(
            "onBackPress", c_2.d("registrationName", "onBackPress")
        )
    }

    override fun onHostPause() {
        heatMapView?.pause()
    }

    override fun onHostResume() {
        heatMapView?.resume()
    }

    /**
     * Releases the view but keeps the reference and the listener registration; onDropViewInstance
     * clears them.
     */
    override fun onHostDestroy() {
        heatMapView?.release()
    }

    companion object {
        private const val CLASS_NAME = "HeatMapViewV2"
    }
}
