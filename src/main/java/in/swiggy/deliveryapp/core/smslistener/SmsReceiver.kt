/*
 * Receives the SMS Retriever broadcast and forwards a retrieved message body to JavaScript as an
 * event. On each broadcast it injects its dependencies, checks the action and the status code, and
 * emits the body in a map under the key body. Broadcasts with another action, a missing status, a
 * non-success code or an empty body emit nothing.
 */
package `in`.swiggy.deliveryapp.core.smslistener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.facebook.react.bridge.Arguments
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import javax.inject.Inject

class SmsReceiver : BroadcastReceiver() {

    @Inject
    lateinit var reactInstanceWrapper: ReactInstanceWrapper

    companion object {
        /**
         * Event name passed to emitEvent; the JavaScript side has to listen for this exact string.
         */
        const val SMS_RECEIVED_EVENT = "in.swiggy.deliveryapp.smslistener:smsReceived"
    }

    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
        when (intent.action) {
            SmsRetriever.SMS_RETRIEVED_ACTION -> {
                val status: Status? =
                    intent.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
                // A null status matches no branch, so nothing is emitted.
                when (status?.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val smsBody =
                            intent.extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String

                        if (TextUtils.isEmpty(smsBody)) {
                            return
                        }

                        emitSmsBody(smsBody)
                    }
                }
            }
        }
    }

    private fun emitSmsBody(smsBody: String) {
        reactInstanceWrapper.emitEvent(SMS_RECEIVED_EVENT, Arguments.createMap().apply {
            putString("body", smsBody)
        })
    }

}
