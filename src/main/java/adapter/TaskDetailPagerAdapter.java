/*
 * Supplies a ViewPager with two pages for one task: a remarks list and an images grid. The setters
 * only store references, and nothing reaches a page until instantiateItem builds it, so set the
 * data before the pager asks for pages or before notifyDataSetChanged. Each page view is added to
 * the container and also returned as its page key. That is why isViewFromObject compares by
 * identity and destroyItem casts the key back to a View.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.renrirel.knownuggetssdk.modelClasses.HistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.TaskImage;
import com.renrirel.knownuggetssdk.modelClasses.TaskObject;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.task.TaskImagesGridView;
import com.renrirel.knownuggetssdk.views.task.TaskRemarksListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of a task's detail: page 0 lists the remarks, page 1 shows the images, each
 * titled by the given page titles.
 */
public class TaskDetailPagerAdapter extends PagerAdapter {
    /**
     * The page count comes from this list, so an empty list gives no pages. Every position other
     * than 0 builds an images page, so a third title would give a second images page.
     */
    private List<String> pageTitles = new ArrayList<>();
    private Nugget nugget;
    private User user;
    private TaskObject taskObject;
    private List<HistoryRemark> remarks;
    private ArrayList<TaskImage> images;

    public void setPageTitles(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    public void setNugget(Nugget nugget) {
        this.nugget = nugget;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setTaskObject(TaskObject taskObject) {
        this.taskObject = taskObject;
    }

    public void setRemarks(List<HistoryRemark> remarks) {
        this.remarks = remarks;
    }

    public void setImages(ArrayList<TaskImage> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return pageTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page;
        if (position == 0) {
            TaskRemarksListView remarksView = new TaskRemarksListView(container.getContext());
            remarksView.setNugget(nugget);
            remarksView.setAuthor(user);
            remarksView.setRemarksList(remarks);
            // The refresh runs after the nugget, author and remarks are set, so it works from the
            // values just passed in. The images page gets no such call here.
            remarksView.refreshRemarksList();
            page = remarksView;
        } else {
            TaskImagesGridView imagesView = new TaskImagesGridView(container.getContext());
            imagesView.setNugget(nugget);
            imagesView.setTaskObject(taskObject);
            imagesView.setImagesList(images);
            page = imagesView;
        }
        // The pager does not attach the view itself, so the page is added here, and destroyItem
        // removes it again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt on every change, and the remarks page reloads its list, so added remarks show. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
