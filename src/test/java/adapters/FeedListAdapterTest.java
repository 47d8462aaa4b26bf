package adapters;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.nugget.MyNuggetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedListAdapterTest {

    /** A screen hosting MyNuggetView, as the view asks of its context. */
    public static class Host extends AppCompatActivity implements MyNuggetView.OnFeedInteractionListener {
        final List<String> opened = new ArrayList<>();

        @Override
        public void nuggetSelected(Nugget nugget, User author, boolean isFav, boolean isLiked) {
            opened.add(nugget.getName());
        }

        @Override
        public void nuggetLoaded() {
        }
    }

    /** The user's own nuggets fill MyNuggetView's list, last received first; each row shows title, author and tags. */
    @Test
    public void myNuggetsListBindsItsRows() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("nuggets").child("n1").setValue(map("name", "Helmet safety", "author", KnowBackend.UID,
                "type", "video-only", "createdAt", 1_700_000_000_000L, "tags", List.of("safety")));
        db.child("nuggets").child("n2").setValue(map("name", "Rain gear", "author", KnowBackend.UID,
                "type", "quiz", "createdAt", 1_700_000_000_000L));
        db.child("nuggets").child("n3").setValue(map("name", "Not mine", "author", "u9",
                "type", "quiz", "createdAt", 1_700_000_000_000L));

        MyNuggetView view = myNuggetsShown();

        ListView list = view.listView;
        assertEquals(2, view.adapter.getCount());
        List<String> shown = KnowBackend.texts(list);
        assertTrue(shown.toString(), shown.indexOf("Rain gear") < shown.indexOf("Helmet safety"));
        assertTrue(shown.toString(), shown.contains("Ravi Kumar") && shown.contains("safety"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(List.of("Rain gear"), ((Host) view.getContext()).opened);
    }

    /** Without offline saving allowed (the SDK's default), a video row offers no download control. */
    @Test
    public void videoRowOffersNoDownloadWhenSavingOfflineIsNotAllowed() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("nuggets").child("n1").setValue(map("name", "Helmet safety", "author", KnowBackend.UID,
                "type", "video-only", "createdAt", 1_700_000_000_000L));

        MyNuggetView view = myNuggetsShown();

        assertEquals(View.GONE, view.listView.getChildAt(0).findViewById(ViewIds.downloadView).getVisibility());
    }

    /** The signed-in user's own nuggets, listed in a host screen and laid out. */
    private static MyNuggetView myNuggetsShown() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MyNuggetView view = new MyNuggetView(host);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);
        return view;
    }
}
