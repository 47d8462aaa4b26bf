/*
 * Supplies the pages of a tabbed share picker: a users page, a groups page, and a blank page for
 * any other title. Page titles are matched against localized strings. The two list views are
 * created on first use and kept in fields, so the selection getters read from the same instances
 * the pager shows. Those getters return empty results until the matching page has been created.
 */
package app.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.share.AllGroupsListView;
import com.renrirel.knownuggetssdk.views.share.UsersListView;

import java.util.ArrayList;
import java.util.List;

public class SharePagerAdapter extends PagerAdapter {

    /**
     * Must be set through setTitles before the pager asks for a count, because getCount reads it
     * without a null check.
     */
    public List<String> titles;
    /**
     * Created on first instantiation and kept afterwards. destroyItem only detaches it, so the
     * same instance comes back with its selections.
     */
    public UsersListView usersView;
    public AllGroupsListView groupsView;
    /**
     * Read only when usersView is first created. Changing it later does not affect a view that
     * already exists.
     */
    public boolean openShiftEnabled;

    public List<String> getSelectedGroups() {
        return groupsView != null ? groupsView.getSelectedGroups() : new ArrayList<String>();
    }

    public void setUsers(ArrayList<User> users) {
        if (usersView != null) {
            usersView.setAdapter(users);
        }
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setOpenShiftEnabled(boolean openShiftEnabled) {
        this.openShiftEnabled = openShiftEnabled;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are returned as their own views, so identity comparison is enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public List<String> getSelectedUsers() {
        return usersView != null ? usersView.getSelectedUsers() : new ArrayList<String>();
    }

    public boolean isOpenShiftSelected() {
        // Reports false until the users page has been created.
        return usersView != null ? usersView.isOpenShiftSelected() : false;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String title = titles.get(position);
        Context context = container.getContext();
        // Titles are compared, ignoring case, with the localized "users" and "groups" strings. A
        // title that matches neither gets the fallback branch.
        if (title.equalsIgnoreCase(context.getString(StringResources.users))) {
            if (usersView == null) {
                usersView = new UsersListView(container.getContext());
                usersView.initialize(openShiftEnabled);
            }
            container.addView(usersView);
            return usersView;
        } else if (title.equalsIgnoreCase(context.getString(StringResources.groups))) {
            if (groupsView == null) {
                groupsView = new AllGroupsListView(container.getContext());
            }
            container.addView(groupsView);
            return groupsView;
        } else {
            // This placeholder is not added to the container and is not kept in any field.
            return new View(container.getContext());
        }
    }

}
