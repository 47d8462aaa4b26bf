package feed.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.lms.views.CourseMainList.adapter.LMSCourseVH;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.search.NewSearchAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.feed.holder.NuggetFeedViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NuggetCourseFeedAdapterTest {

    private static FeedListItem item(String key, String name, String classification) {
        Nugget nugget = new Nugget();
        nugget.setKey(key);
        nugget.setName(name);
        nugget.setType("text-only");
        nugget.setCreatedAt(1_700_000_000_000L);
        nugget.setClassificationType(classification);
        User author = new User();
        author.setFirstName("Ravi");
        author.setLastName("Kumar");
        FeedListItem item = new FeedListItem();
        item.setNugget(nugget);
        item.setAuthor(author);
        return item;
    }

    /** The signed-in user's search list showing the items through the adapter, laid out in a host activity. */
    private static RecyclerView searchList(NewSearchAdapter adapter, FeedListItem... items) {
        KnowBackend.signedIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        adapter.setFeedListItems(new ArrayList<>(List.of(items)));
        list.setAdapter(adapter);
        host.setContentView(list);
        KnowBackend.layOut(list);
        return list;
    }

    /** The search list (the feed adapter as the search view builds it) shows a nugget row and a course row; a query keeps the matching ones. */
    @Test
    public void searchListShowsNuggetAndCourseRowsAndFilters() {
        NewSearchAdapter adapter = new NewSearchAdapter();
        RecyclerView list = searchList(adapter, item("n1", "Helmet safety", "feed"), item("c1", "Road rules", "courses"));

        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof NuggetFeedViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof LMSCourseVH);
        assertTrue(KnowBackend.texts(list).toString(), KnowBackend.texts(list).contains("Helmet safety"));

        adapter.getFilter().filter("road");
        KnowBackend.idle();
        assertEquals(1, adapter.getItemCount());
        assertEquals("Road rules", adapter.getItem(0).getNugget().getName());
    }

    /** A nugget with no classification type shows as a nugget row; the list does not crash. */
    @Test
    public void aNuggetWithoutClassificationShowsAsANuggetRow() {
        RecyclerView list = searchList(new NewSearchAdapter(), item("n1", "Helmet safety", null));

        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof NuggetFeedViewHolder);
    }

    /** A nugget whose author has no last name shows the first name alone, not the word "null". */
    @Test
    public void anAuthorWithoutLastNameShowsNoNull() {
        FeedListItem helmet = item("n1", "Helmet safety", "feed");
        helmet.getAuthor().setLastName(null);
        RecyclerView list = searchList(new NewSearchAdapter(), helmet);

        NuggetFeedViewHolder row = (NuggetFeedViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Ravi", row.authorName.getText().toString().trim());
    }

    /** A compact row that showed an audio nugget and is rebound to a text nugget labels it a document, without the audio icon. */
    @Test
    public void aCompactRowReboundFromAudioToTextShowsDocument() {
        NewSearchAdapter adapter = new NewSearchAdapter();
        adapter.setSearch(true);
        FeedListItem audio = item("n1", "Helmet safety", "feed");
        audio.getNugget().setType("audio-only");
        NuggetFeedViewHolder row = (NuggetFeedViewHolder) searchList(adapter, audio).findViewHolderForAdapterPosition(0);

        row.bind(item("n2", "Road rules", "feed"), null);
        assertEquals("Document", row.attachmentTypeText.getText().toString());
        assertNull(row.attachmentIcon.getBackground());
    }
}
