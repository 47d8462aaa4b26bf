/*
 * Binds a nugget row on top of IssueHolder: bind runs the superclass binding, then fills the
 * deadline badge, the progress label and the external id from feed.nugget, and finally calls
 * bindBubble. The three views are looked up once in init and reused on every later bind. Each bind
 * method should therefore set what it touches on every branch, or a row can keep values from the
 * item bound before it. A null feed or nugget is passed straight through to each method, which
 * then takes its no-value path.
 */
package feed.holder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed
import com.renrirel.knownuggetssdk.utils.DateTimeFormats
import feed.FeedAdapter
import java.util.Calendar
import java.util.Date

internal class NuggetFeedViewHolder(itemView: View, listener: FeedAdapter.ItemClickListener?) :
    IssueHolder(itemView, false, listener) {

    var timestampView: TextView
    var taskProgressView: TextView
    var issueIdView: TextView

    init {
        timestampView = itemView.findViewById(ViewIds.timestamp)
        taskProgressView = itemView.findViewById(ViewIds.tvTaskProgress)
        issueIdView = itemView.findViewById(ViewIds.issueId)
    }

    override fun bind(feed: Feed?) {
        super.bind(feed)
        bindDeadline(feed)
        bindProgress(feed)
        bindIssueId(feed)
        bindBubble(feed)
    }

    /**
     * Left empty so this row writes no time through the inherited time binding; timestampView
     * carries the deadline badge instead.
     */
    override fun bindTime(feed: Feed?) {
        // won't bind time for nugget feed item
    }

    /**
     * Compares dates in the device time zone. A deadline today shows the time, an earlier day
     * shows the date in red, and a later day shows the date in grey. Completed nuggets always get
     * grey. With no deadline the view is cleared.
     */
    fun bindDeadline(feed: Feed?) {
        // Treated as epoch milliseconds, since it is fed straight into Calendar.timeInMillis and
        // Date.
        val deadline = feed?.nugget?.deadline
        if (deadline != null) {
            val calendarDeadline = Calendar.getInstance()
            calendarDeadline.timeInMillis = deadline
            val calendarToday = Calendar.getInstance()
            // Same calendar day means year and day-of-year both match in the device time zone, so
            // a deadline at 23:59 yesterday counts as an earlier day even minutes later.
            if ((calendarToday.get(Calendar.YEAR) == calendarDeadline.get(Calendar.YEAR))
                && (calendarToday.get(Calendar.DAY_OF_YEAR) == calendarDeadline.get(Calendar.DAY_OF_YEAR))
            ) {
                if (feed?.nugget?.progress.equals("completed", true)) {
                    timestampView.setTextColor(Color.parseColor("#000000"))
                    timestampView.setBackgroundColor(Color.parseColor("#EFEFEF"))
                } else {
                    timestampView.setTextColor(Color.parseColor("#FFFFFF"))
                    // Compares instants, not days. Example: for a deadline due 18:00, a view at
                    // 09:00 takes the first background and a view at 19:00 takes the second.
                    if (deadline > calendarToday.timeInMillis) {
                        timestampView.setBackgroundColor(Color.parseColor("#FF861F"))
                    } else {
                        timestampView.setBackgroundColor(Color.parseColor("#EF5350"))
                    }
                }
                // A deadline today shows only the time of day, because the date is implied.
                timestampView.text = feed?.nugget?.deadline?.let { DateTimeFormats.formatTime(Date(it)).toString() }
            } else if (deadline < calendarToday.timeInMillis) {
                if (feed?.nugget?.progress.equals("completed", true)) {
                    timestampView.setTextColor(Color.parseColor("#000000"))
                    timestampView.setBackgroundColor(Color.parseColor("#EFEFEF"))
                } else {
                    timestampView.setTextColor(Color.parseColor("#FFFFFF"))
                    timestampView.setBackgroundColor(Color.parseColor("#EF5350"))
                }
                timestampView.text =
                    DateTimeFormats.formatDate(Date(deadline), "EEE, dd-MMM-yyyy")
                        .toString()
            } else {
                // This later-day branch has no progress check, so completed and open nuggets look
                // the same here.
                timestampView.setBackgroundColor(Color.parseColor("#EFEFEF"))
                timestampView.setTextColor(Color.parseColor("#000000"))
                timestampView.text =
                    feed?.nugget?.deadline?.let {
                        DateTimeFormats.formatDate(
                            Date(it),
                            "EEE, dd-MMM-yyyy"
                        )
                            .toString()
                    }
            }
        } else {
            // The transparent background and empty text clear any badge a previous bind left on
            // this view.
            timestampView.setBackgroundColor(Color.TRANSPARENT)
            timestampView.text = ""
        }
    }

    /**
     * Matches progress case-insensitively. "completed" keeps the raw string as its text,
     * "inprogress" is replaced by a localized string, and any other value shows as-is in the
     * secondary colour. Null or empty shows the not-started string. Example: "COMPLETED" is
     * displayed as "COMPLETED".
     */
    fun bindProgress(feed: Feed?) {
        val progress = feed?.nugget?.progress
        if (progress != null && progress.length > 0) {
            if (progress.equals("completed", true)) {
                taskProgressView.setTextColor(context.resources.getColor(ColorResources.task_completed_color))
                taskProgressView.text = progress
            } else if (progress.equals("inprogress", true)) {
                taskProgressView.setTextColor(context.resources.getColor(ColorResources.task_in_progress))
                taskProgressView.text = context.getString(StringResources.task_inprogress)
            } else {
                taskProgressView.setTextColor(context.resources.getColor(ColorResources.knColorSecondaryText))
                taskProgressView.text = progress
            }
        } else {
            taskProgressView.setTextColor(context.resources.getColor(ColorResources.knColorSecondaryText));
            taskProgressView.text = context.getString(StringResources.not_started);
        }
    }

    /**
     * An empty extId hides the view. A null extId changes neither visibility nor text, so the view
     * keeps whatever the previous bind left.
     */
    fun bindIssueId(feed: Feed?) {
        if (feed?.nugget?.extId != null) {
            if (!feed?.nugget?.extId.equals("")) {
                issueIdView.visibility = View.VISIBLE
                issueIdView.text = feed?.nugget?.extId
            } else {
                issueIdView.visibility = View.GONE
            }
        }
    }
}
