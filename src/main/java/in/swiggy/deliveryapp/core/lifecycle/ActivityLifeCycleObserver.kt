/*
 * Records each lifecycle callback of an owner as the latest Event and republishes it on a
 * BehaviorProcessor, so eventStream subscribers get the most recent event on subscribing and every
 * later one. The foreground and background queries derive from that last event and return null
 * until the first callback arrives. normalizeEvent is a standalone helper; the observer itself
 * emits raw, unnormalised events.
 */
package `in`.swiggy.deliveryapp.core.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

class ActivityLifeCycleObserver : DefaultLifecycleObserver {
    private val eventSubject = BehaviorProcessor.create<Event>()

    fun getCurrentStateName() = currentState?.toString() ?: "Unknown"

    var currentState: Event? = null

    val eventStream: Flowable<Event>
        get() = eventSubject

    /**
     * Maps CREATE, START and RESUME to START, DESTROY to DESTROY
     * and every other event to STOP.
     */
    fun normalizeEvent(event: Event) = when (event) {
        Event.ON_CREATE, Event.ON_START, Event.ON_RESUME -> Event.ON_START
        Event.ON_DESTROY -> Event.ON_DESTROY
        else -> Event.ON_STOP
    }

    /**
     * ON_CREATE, ON_START and ON_RESUME count as not backgrounded; for example, after onPause this
     * returns true.
     */
    val isBackgrounded: Boolean?
        get() {
            val currentEvent = currentState ?: return null

            return currentEvent == Event.ON_PAUSE
                    || currentEvent == Event.ON_STOP
                    || currentEvent == Event.ON_DESTROY
        }

    val isForeground: Boolean?
        get() = isBackgrounded?.not()

    /**
     * The field is set before emitting, so a subscriber that reads currentState inside onNext sees
     * the new event.
     */
    private fun setState(event: Event) {
        currentState = event
        eventSubject.onNext(event)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        setState(Event.ON_CREATE)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        setState(Event.ON_DESTROY)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        setState(Event.ON_START)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        setState(Event.ON_RESUME)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        setState(Event.ON_PAUSE)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        setState(Event.ON_STOP)
    }
}
