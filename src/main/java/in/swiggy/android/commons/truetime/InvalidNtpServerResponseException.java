/*
 * IOException for an unacceptable NTP server response that also keeps the host and two float
 * values as public fields.
 */
package in.swiggy.android.commons.truetime;

import java.io.IOException;
import java.util.Locale;

public class InvalidNtpServerResponseException extends IOException {

    public final String host;
    public final float firstValue, secondValue;

    public InvalidNtpServerResponseException(String message) {
        super(message);
        // With only a message, the host is "na" and both values are zero.
        this.host = "na";
        this.secondValue = 0.0F;
        this.firstValue = 0.0F;
    }

    public InvalidNtpServerResponseException(String messageFormat, String host, float firstValue, float secondValue) {
        // messageFormat receives host, firstValue and secondValue as its format arguments in that
        // order, using the default locale.
        super(String.format(Locale.getDefault(), messageFormat, host, firstValue, secondValue));
        this.host = host;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

}
