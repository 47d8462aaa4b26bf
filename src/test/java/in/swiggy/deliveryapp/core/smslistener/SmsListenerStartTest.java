package in.swiggy.deliveryapp.core.smslistener;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsListenerStartTest {

  /**
   * JS starts listening through the SMS module the app's React package registers; the retrieved
   * SMS then reaches the manifest's receiver, which hands its body to JS. A broadcast with a
   * status other than success is not passed on.
   */
  @Test
  public void retrievedSmsReachesJsAfterJsStartsListening() throws Exception {
    JsBridge js = JsBridge.attach();
    AppStart.module(SmsListenerModule.class).startListeningToSMS();

    AppStart.app().sendBroadcast(retrieved(CommonStatusCodes.TIMEOUT, "Your code is 1111"));
    AppStart.app().sendBroadcast(retrieved(CommonStatusCodes.SUCCESS, "Your code is 482913"));
    ReadableMap sms = (ReadableMap) js.await(SmsReceiver.SMS_RECEIVED_EVENT);

    assertEquals("Your code is 482913", sms.getString("body"));
    assertEquals(1, Collections.frequency(js.names(), SmsReceiver.SMS_RECEIVED_EVENT));
  }

  private static Intent retrieved(int status, String message) {
    Bundle extras = new Bundle();
    extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(status));
    extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, message);
    return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras);
  }
}
