/*
 * Feeds a RecyclerView with an issue's timeline entries. It maps each entry's type string to a
 * numeric view type, inflates the matching layout and binds the entry through the matching holder.
 * The entry list arrives through setData and must be set before any add, remove or load-more call,
 * since those read it directly. Extra entries are appended one at a time, each with its own insert
 * notification. A flag turns the final row into a load-more footer, whose shown state follows
 * loadingMore and whose click goes to the listener's onLoadMore.
 */
package app.issue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

import java.util.ArrayList;
import java.util.List;

import issue.timeline.AudioViewHolder;
import issue.timeline.FormViewHolder;
import issue.timeline.ImagesViewHolder;
import issue.timeline.PdfViewHolder;
import issue.timeline.RemarkViewHolder;
import issue.timeline.ReportViewHolder;
import issue.timeline.SeverityChangeViewHolder;
import issue.timeline.SharedViewHolder;
import issue.timeline.StatusIssueViewHolder;
import issue.timeline.VideoIssueViewHolder;
import ui.feed.LoadMoreViewHolder;

public class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holders receive this reference when they are created, so a listener set later reaches only
     * holders made afterwards. The footer's click handler is the exception, because it reads this
     * field at click time.
     */
    public OnIssueActionListener listener;
    public RecyclerView.RecycledViewPool viewPool;
    public Nugget nugget;
    /**
     * showCreateForm switches the last row to the footer view type, and loadingMore is the state
     * the footer shows when it is rebound.
     */
    public boolean showCreateForm=false,loadingMore=false;
    public ArrayList<UserIssue> issues;
    public boolean readOnly;

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so a row's id changes whenever inserts or removals shift
        // it.
        return i;
    }

    public UserIssue getIssue(int position) {
        // An empty list yields null instead of an index error, but on a non-empty list the
        // position must still be in range.
        if (!issues.isEmpty()) {
            return issues.get(position);
        }
        return null;
    }


    public interface OnIssueActionListener {
        void onPlayAudioClicked(UserIssue userIssue);
        void onImageClicked(List<String> images,int position);
        void onRemarkClicked(String remarkId);
        void onFormClicked(UserIssue issue);
        void onLoadMore();
    }

    public IssueAdapter(RecyclerView.RecycledViewPool viewPool,boolean readOnly) {
        this.viewPool = viewPool;
        this.readOnly = readOnly;
    }

    /**
     * The flag is set before the blank entry is appended, so when the insert is laid out the new
     * last row is typed as the footer.
     */
    public void addCreateForm() {
        showCreateForm=true;
        addIssue(new UserIssue());
    }
    public final void addIssue(UserIssue issue){
        issues.add(issue);
        notifyItemInserted(issues.size()-1);
    }

    public void setData(ArrayList<UserIssue> issues, Nugget nugget) {
        this.issues = issues;
        this.nugget = nugget;
    }

    @Override
    public int getItemViewType(int position) {
        // While showCreateForm is set, the last position takes view type 10 whatever its entry's
        // type string is.
        if (position == (issues.size() - 1)&&showCreateForm)
            return 10;

        String type = issues.get(position).getType();
        // Type strings map to view types 0 to 9, with two pairs of strings sharing a view type.
        // Any unknown string gives -1, and both holder creation and binding fall back to the
        // remark layout for that value.
        switch (type) {
            case "audio":return 3;

            case "status": return 0;

            case "remark":return 1;

            case "image":return 2;

            case "video":return 4;

            case "share":return 5;

            case "pdf":return 8;

            case "issue_detail":
            case "details": return 6;

            case "severity": return 7;

            case "close_form":
            case "create_form": return 9;


            default:
                return -1;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return issues == null ? 0 : issues.size();
    }

    public final void bindLoadMoreClick(RecyclerView.ViewHolder holder) {
        LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
        if(viewHolder.getLoadMoreContainer()!=null){
            viewHolder.getLoadMoreContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onLoadMore();
                }
            });
        }
    }

    public void startLoadingMore() {
        loadingMore=true;
        // Only the last row, where the footer sits, is rebound, so it picks up the new flag.
        notifyItemChanged(issues.size()-1);
    }

    public void stopLoadingMore() {
        loadingMore=false;
        notifyItemChanged(issues.size()-1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This switches on the holder's own view type rather than recomputing it, so each cast
        // matches the class that onCreateViewHolder built for that type.
        switch (holder.getItemViewType()){
            case 0:
                ((StatusIssueViewHolder) holder).bind(issues.get(position));
                break;
            case 1:
                ((RemarkViewHolder) holder).bind(issues.get(position));
                break;
            case 2:
                ((ImagesViewHolder) holder).bind(issues.get(position));
                break;
            case 3:
                ((AudioViewHolder) holder).bind(issues.get(position));

                break;
            case 4:
                ((VideoIssueViewHolder) holder).bind(issues.get(position));
                break;


            case 5:
                ((SharedViewHolder) holder).bind(issues.get(position));
                break;
            case 6:
                ((ReportViewHolder) holder).bind(issues.get(position));
                break;
            case 7:
                ((SeverityChangeViewHolder) holder).bind(issues.get(position));
                break;

            case 8:
                ((PdfViewHolder) holder).bind(issues.get(position));
                break;

            case 9:
                ((FormViewHolder) holder).bind(issues.get(position),nugget);
                break;
            case 10:
                // The click handler is reattached on every bind, and only when the holder has a
                // container to click.
                bindLoadMoreClick(holder);
                ((LoadMoreViewHolder) holder).setDataVisible(loadingMore);
                break;

            default:
                ((RemarkViewHolder) holder).showUnsupportedMessage();


        }
    }

    public void hideCreateForm() {
        showCreateForm=false;
        // The flag is cleared first, so the row left in last place is typed by its own entry
        // again.
        removeLastItem();
    }

    public final void removeLastItem() {
        // On an empty list the position is -1 and getIssue returns null, so nothing is removed.
        int position=issues.size()-1;
        if(getIssue(position)!=null){
            issues.remove(position);
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // Every case builds the holder that the matching bind case casts to. readOnly goes only to
        // the status, share and detail holders, and viewPool goes only to the image holder.
        switch (viewType) {

            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_status_item, parent, false);
                return new StatusIssueViewHolder(view, listener,readOnly);

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_remark_item, parent, false);
                return new RemarkViewHolder(view, listener);

            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_image_item, parent, false);
                return new ImagesViewHolder(view, listener, viewPool);

            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_audio_item, parent, false);
                return new AudioViewHolder(view, listener);

            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_video_item, parent, false);
                return new VideoIssueViewHolder(view, listener);

            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_share_item, parent, false);
                return new SharedViewHolder(view, listener,readOnly);

            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_detail_item, parent, false);
                return new ReportViewHolder(view, listener,readOnly);

            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_severity_progress_item, parent, false);
                return new SeverityChangeViewHolder(view, listener);

            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_pdf_item, parent, false);
                return new PdfViewHolder(view, listener);

            case 9:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layout_issue_form, parent, false);
                return new FormViewHolder(view, listener);
            case 10:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.load_more_footer_view, parent, false);
                return new LoadMoreViewHolder(view);

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_remark_item, parent, false);
                return new RemarkViewHolder(view, listener);

        }
    }

    public void addIssues(List<UserIssue> list) {
        // Each entry is appended and announced separately, in list order, and an empty list
        // changes nothing.
        for(UserIssue issue:list){
            addIssue(issue);
        }
    }

    public void setListener(OnIssueActionListener listener) {
        this.listener = listener;
    }


}
