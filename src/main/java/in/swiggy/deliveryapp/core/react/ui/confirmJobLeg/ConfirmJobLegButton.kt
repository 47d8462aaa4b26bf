/*
 * A React text button for confirming a job leg that counts down to automatic rejection. Setting a
 * job leg id subscribes to AutoRejectService on the main thread. Each AutoRejectionData rewrites
 * the label and style: a pulsing countdown near the deadline, a rejecting label, or the idle
 * label. The subscription lives in autoRejectDisposable, is replaced on each schedule, disposed on
 * detach and rebuilt on attach from the stored id. The return-food and return-to-hotspot flags
 * choose which label text appears.
 */
package `in`.swiggy.deliveryapp.core.react.ui.confirmJobLeg

import android.os.Bundle
import android.view.Gravity

import androidx.core.widget.TextViewCompat

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.views.text.ReactTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.StringResources
import `in`.swiggy.deliveryapp.core.StyleIds
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.dagger.components.ViewInjector
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectService
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectStatus
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectionData

import javax.inject.Inject

import timber.log.Timber

class ConfirmJobLegButton(context: ThemedReactContext, rnDaggerComponent: ViewInjector) : ReactTextView(context) {

    init {
        // Injection runs before the property initializers declared below. The injected fields are
        // lateinit with no initializer, so the values set here are kept.
        rnDaggerComponent.inject(this)
        TextViewCompat.setTextAppearance(this, StyleIds.ConfirmButtonTextStyle)
        gravity = Gravity.CENTER
    }

    private var jobLegId: Long? = null
    private var autoRejectDisposable: Disposable? = null
    private var isReturnFood: Boolean? = null
    private var isReturnToHotspotJob: Boolean? = null

    @Inject
    lateinit var remoteConfig: FirebaseRemoteConfigApi

    @Inject
    lateinit var autoRejectTimerService: AutoRejectService

    @Inject
    internal lateinit var reactInstanceWrapper: ReactInstanceWrapper
    private var nudgeShown = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach disposed the subscription, so reattaching rebuilds it from the last id. Before
        // any id is set, nothing is scheduled.
        jobLegId?.let { scheduleAutoReject(it) }
    }

    override fun onDetachedFromWindow() {
        cancelAutoReject()
        super.onDetachedFromWindow()
    }

    fun cancelAutoReject() {
        autoRejectDisposable?.dispose()
    }

    fun scheduleAutoReject(delay: Long) {
        // Disposing first keeps at most one live subscription, so repeated calls do not stack
        // handlers that rewrite the label.
        autoRejectDisposable?.dispose()
        // Emissions move to the main thread because the handler changes text and starts
        // animations. A null Observable from the service leaves autoRejectDisposable null.
        autoRejectDisposable = autoRejectTimerService.observeRejections(delay)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : LoggingSubscriber<AutoRejectionData>() {
                    override fun onNext(autoRejectionData: AutoRejectionData) {
                        withBlock { Timber.tag(Companion.getTag()).d("received autoRejectionData for $delay ${autoRejectionData.toString()}") }
                        handleAutoRejection(autoRejectionData)
                    }
                })
    }

    private fun handleAutoRejection(autoRejectionData: AutoRejectionData) {
        applyAutoRejectionState(autoRejectionData)
    }


    private fun animateScaleUp() {
        with(animate()) {
            scaleX(1.2f)
            scaleY(1.2f)
            duration = 500
            // The end action chains the shrink, so each call is one 500 ms grow followed by a 500
            // ms shrink.
            withEndAction { animateScaleDown() }
        }
    }

    private fun animateScaleDown() {
        with(animate()) {
            scaleX(1f)
            scaleY(1f)
            duration = 500
        }
    }

    private fun applyAutoRejectionState(data: AutoRejectionData?) {
        data?.let {
            when (it.status) {
                AutoRejectStatus.SCHEDULED -> {
                    // A missing remaining time abandons the update and leaves the label unchanged.
                    // Zero or negative times are skipped the same way.
                    val remainingTime = it.remainingTimeInSeconds?.toInt() ?: return
                    if (remainingTime <= 0) return@let
                    // With a notification window of 30 seconds, 20 remaining shows the countdown
                    // and pulses, while 45 remaining changes nothing.
                    val shouldNotify = remainingTime in 1..remoteConfig.autoRejectRemainingTimeNotificationSeconds
                    if (shouldNotify) {
                        // The nudge is sent to JS only once per button
                        if (!nudgeShown) {
                            reactInstanceWrapper.sendEvent("showRejectNudge", Bundle())
                            nudgeShown = true
                        }
                        // Labels follow the same precedence as idleLabel. Only the hotspot and
                        // plain variants format in the seconds; the return-food label shows no
                        // countdown.
                        val buttonText = if (isReturnToHotspotJob == true) String.format(resources.getString(StringResources.confirm_task_button_remaining_time), remainingTime)
                        else if (isReturnFood == true) resources.getString(StringResources.confirm_return_order_button_text)
                        else String.format(resources.getString(StringResources.confirm_order_button_remaining_time), remainingTime)
                        this.text = buttonText
                        animateScaleUp()
                    }
                }
                AutoRejectStatus.ATTEMPTING_TO_REJECT -> {
                    this.text = resources.getString(StringResources.confirm_order_button_reject)
                    // The disabled appearance stays until a status other than SCHEDULED or this
                    // one arrives.
                    TextViewCompat.setTextAppearance(this, StyleIds.ConfirmButtonDistabledTextStyle)
                }
                else -> {
                    // Any other status restores the idle label and the normal appearance that the
                    // rejecting branch replaced.
                    this.text = idleLabel()
                    TextViewCompat.setTextAppearance(this, StyleIds.ConfirmButtonTextStyle)
                }
            }
        }
    }

    fun setIsReturnFood(isReturnFood: Boolean) {
        this.isReturnFood = isReturnFood
        // The label is resolved here and applied to the button
        this.text = idleLabel()
    }

    /**
     * Sets the text at once, using whatever isReturnFood holds at this moment. A later
     * setIsReturnFood call sets the text again, keeping the return-to-hotspot label first.
     */
    fun setIsReturnToHotspotJob(isReturnToHotspotJob: Boolean) {
        this.isReturnToHotspotJob = isReturnToHotspotJob
        this.text = idleLabel()
    }

    // Return-to-hotspot takes precedence over return-food; otherwise the plain label.
    private fun idleLabel(): String =
        if (isReturnToHotspotJob == true) resources.getString(StringResources.confirm_rth_task_button_text)
        else if (isReturnFood == true) resources.getString(StringResources.confirm_return_order_button_text)
        else resources.getString(StringResources.confirm_order_button_text)

    fun setJobLegId(jobLegId: Long) {
        this.jobLegId = jobLegId
        // The id itself is the argument to scheduleAutoReject, so each new id replaces the current
        // subscription.
        scheduleAutoReject(jobLegId)
    }

    companion object {
        private val TAG = "ConfirmJobLegButton"
        fun getTag(): String = TAG
    }
}
