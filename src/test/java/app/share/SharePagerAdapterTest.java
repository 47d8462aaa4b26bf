/*
 * Opens ShareActivity for nugget n1 as a super admin in org-a, after writing three groups, two of
 * them in org-a. It switches the pager to its second page and lays both the pager and the groups
 * list out so rows bind. The pager has two pages. The groups list holds only org-a's two groups,
 * ordered by name.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.ShareActivity;
import com.renrirel.knownuggetssdk.views.share.ShareView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import groups2.GroupViewHolder;
import in.swiggy.deliveryapp.testing.KnSdk;

/** The share screen's pages: users and groups; a super admin's groups page lists the organization's groups by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePagerAdapterTest {

    @After
    public void tearDown() {
        // Stops the fake SDK so the super-admin sign-in and the groups do not leak into other
        // tests.
        KnSdk.stop();
    }

    @Test
    public void theGroupsPageListsTheOrganizationsGroups() {
        Application context = RuntimeEnvironment.getApplication();
        // The super-admin flag is set on the signed-in user; the class description ties the
        // organization-wide groups page to that role.
        KnSdk.signIn(context, "me", "org-a").setIsSuperAdmin(true);
        KnSdk.db(context).child("groups/g1").setValue(KnSdk.map("name", "Night riders", "organization", "org-a"));
        KnSdk.db(context).child("groups/g2").setValue(KnSdk.map("name", "Day riders", "organization", "org-a"));
        // g3 belongs to org-b and must not appear in org-a's list.
        KnSdk.db(context).child("groups/g3").setValue(KnSdk.map("name", "Other", "organization", "org-b"));
        KnSdk.idle();
        // The intent carries the nugget and author ids under "nuggetId" and "authorId".
        Intent intent = new Intent(context, ShareActivity.class).putExtra("nuggetId", "n1").putExtra("authorId", "a1");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ShareView shareView = activity.findViewById(ViewIds.share_view);
        // Selecting page 1 and laying the pager out makes it create the groups page. The idle that
        // follows lets that page's group query finish.
        shareView.viewPager.setCurrentItem(1);
        shareView.viewPager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        shareView.viewPager.layout(0, 0, 480, 1600);
        KnSdk.idle();

        // Two pages: users and groups.
        assertEquals(2, shareView.pagerAdapter.getCount());
        RecyclerView groups = shareView.pagerAdapter.groupsView.groupsRecyclerView;
        groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 480, 1600);
        // Two groups, g1 and g2, so g3 from org-b is filtered out.
        assertEquals(2, groups.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = groups.findViewHolderForAdapterPosition(0);
        assertTrue(first instanceof GroupViewHolder);
        // "Day riders" (g2) comes before "Night riders" (g1), so rows are sorted by name rather
        // than by key.
        assertEquals("Day riders", ((GroupViewHolder) first).nameText.getText().toString());
    }
}
