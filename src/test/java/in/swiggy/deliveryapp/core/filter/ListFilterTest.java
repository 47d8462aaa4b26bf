/*
 * Checks that a notification keeps its generation and expiry times through a Parcel round trip,
 * and that ListFilter with a LongBelowFilter then keeps only the notification whose end time lies
 * below the cut-off.
 */
package in.swiggy.deliveryapp.core.filter;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric supplies a working Parcel for the round trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListFilterTest {

    private static NotificationData notification(long generatedAt, long expiry) {
        NotificationData data = new NotificationData();
        data.setGeneratedAt(generatedAt);
        data.setTimeExpiry(expiry);
        return data;
    }

    @Test
    public void expiredNotificationsAreFilteredAfterParcelRoundTrip() {
        NotificationData sent = notification(1000L, 500L);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds to the start so reading begins at the first written field.
        parcel.setDataPosition(0);
        NotificationData received = NotificationData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Generated at 1000 with expiry 500 ends at 1500, this one at 2000; with a cut-off of 2000
        // only the first is kept, so a value equal to the cut-off is excluded.
        NotificationData boundary = notification(1500L, 500L);
        List<NotificationData> all = Arrays.asList(received, boundary);
        List<NotificationData> expired = ListFilter.INSTANCE.filter(all, new LongBelowFilter(2000L));

        assertEquals(1, expired.size());
        assertEquals(1000L, expired.get(0).getGeneratedAt());
    }
}
