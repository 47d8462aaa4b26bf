/*
 * Streams app update status from AppUpdateManager to JS while the view is attached. Attaching
 * opens two subscriptions, a one-shot status query and an ongoing install state stream. Both
 * report through emitUpdateStatus as an updateStatusEvent carrying an int. Detaching clears the
 * shared CompositeDisposable, and the next attach subscribes again.
 */
package `in`.swiggy.deliveryapp.core.react.ui.appUpdate

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.views.view.ReactViewGroup
import com.google.android.play.core.install.InstallState

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.core.dagger.components.ViewInjector
import `in`.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManager
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber

import javax.inject.Inject

class AppUpdateNudgeView(private val rnContext: ReactContext, rnDaggerComponent: ViewInjector) : ReactViewGroup(rnContext) {
    @Inject
    lateinit var appUpdateNudgeManager: AppUpdateManager

    private val disposables = CompositeDisposable()

    init {
        // Fills appUpdateNudgeManager. This must run before onAttachedToWindow, which dereferences
        // that lateinit field.
        rnDaggerComponent.inject(this)
    }

    public fun subscribeUpdateStatus() {
        // The Single yields a single status value. An error is only logged, so JS gets no event
        // for that query.
        val subscription = appUpdateNudgeManager.observeInstallStatus()
                .subscribeWith(object : DisposableSingleObserver<Int>() {
                    override fun onError(e: Throwable) {
                        logError(e)
                    }

                    override fun onSuccess(status: Int) {
                        emitUpdateStatus(status)
                    }
                })
        disposables.add(subscription)
    }

    fun subscribeInstallState() {
        val installStateSubscription = appUpdateNudgeManager.installStateStream()
                .subscribeWith(object : LoggingSubscriber<InstallState>() {
                    // Each install state update is reduced to its installStatus int, the same
                    // shape the one-shot query emits.
                    override fun onNext(installState: InstallState) {
                        emitUpdateStatus(installState.installStatus())
                    }
                })
        disposables.add(installStateSubscription)
    }

    fun emitUpdateStatus(status: Int) {
        letSafely {
            val eventData = Arguments.createMap().apply {
                putInt("updateStatus", status)
            }
            // The event targets this view's React tag, so only the JS element rendering this view
            // receives the status.
            rnContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(this.id, "updateStatusEvent", eventData)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeUpdateStatus()
        subscribeInstallState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear, unlike dispose, leaves the container usable for the subscriptions added on a
        // later reattach.
        disposables.clear()
    }


}
