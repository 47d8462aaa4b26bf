/*
 * Binds a list of attendance events to list rows showing a colored check-in or check-out label,
 * the project, a formatted time and an address line. Each row reuses an inflated view and caches
 * its four labels in an AttendanceViewHolder stored in the view's tag. getView reads the event at
 * the given position, converts its creation time to a date string, and builds the address from the
 * event's location. When the event carries beacon data as a map, the beacon name is put before the
 * address.
 */
package adapters;

import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.AttendanceEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AttendanceAdapter extends BaseAdapter {

    /**
     * Holds the list passed to the constructor, not a copy. A null list gives a count of zero.
     */
    public ArrayList<AttendanceEvent> events = new ArrayList<>();

    public AttendanceAdapter(ArrayList<AttendanceEvent> events) {
        this.events = events;
    }

    @Override
    public int getCount() {
        return events != null ? events.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the AttendanceEvent at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceViewHolder holder;
        View view;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder is attached as the tag. Otherwise the holder is read back from the recycled
        // view's tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(LayoutIds.checkin_history_rowview, parent, false);
            holder = new AttendanceViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AttendanceViewHolder) view.getTag();
        }

        // getCreatedAt is turned into a string and parsed as a long, so it accepts any value whose
        // text form is a whole number of epoch milliseconds. This is the form the Date constructor
        // expects.
        long timestamp = Long.parseLong(String.valueOf(events.get(position).getCreatedAt()));

        // Pattern gives the abbreviated month, the day, the hour on a 12-hour clock, the minutes
        // and the AM/PM marker.
        String date = DateFormat.format("MMM dd hh:mm aaa", new Date(timestamp)).toString();

        String event = "Check In";
        // Both the "checkIn" and "Check In" spellings show a green "Check In". Every other event
        // value shows a red "Check Out". Text and color are set on every bind, so a recycled row
        // never keeps the previous row's color.
        if (events.get(position).getEvent().equals("checkIn") || events.get(position).getEvent().equals("Check In")) {
            holder.getEventNameLabel().setTextColor(Color.GREEN);
            event = "Check In";
        } else {
            holder.getEventNameLabel().setTextColor(Color.RED);
            event = "Check Out";
        }
        holder.getEventNameLabel().setText(event);
        holder.getProjectLabel().setText(events.get(position).getProject());
        holder.getTimeLabel().setText(date);

        // beaconNearMe is handled in three ways: null, a String, or a HashMap. A value of any
        // other type leaves the address label unwritten.
        if (events.get(position).getBeaconNearMe() != null) {

            if (events.get(position).getBeaconNearMe() instanceof String) {

                // "None" and any other string both write the plain address.
                if (events.get(position).getBeaconNearMe().equals("None")) {

                    holder.getAddressLabel().setText(events.get(position).getLocation().getAddress());
                } else {

                    holder.getAddressLabel().setText(events.get(position).getLocation().getAddress());
                }

            } else if (events.get(position).getBeaconNearMe() instanceof HashMap) {

                // The map is read by fixed keys. Only beaconName affects what is shown.
                HashMap beaconObj = (HashMap) events.get(position).getBeaconNearMe();

                String beaconPlace = (String) beaconObj.get("beaconPlace");
                String beaconName = (String) beaconObj.get("beaconName");
                long beaconID = (long) beaconObj.get("beaconID");
                ArrayList<String> Tags = (ArrayList<String>) beaconObj.get("beaconTags");

                // For example, a beaconName of "Lobby" with address "1 Main St" shows "Lobby, 1
                // Main St".
                holder.getAddressLabel().setText(
                        beaconName + ", "
                                + events.get(position).getLocation().getAddress());
            }
        } else {

            // Without beacon data, the label shows only the location's address.
            holder.getAddressLabel().setText(events.get(position).getLocation().getAddress());
        }

        return view;
    }

    /**
     * Caches the row's label lookups so findViewById runs once for each inflated row, not on every
     * bind.
     */
    public class AttendanceViewHolder {

        public TextView eventNameLabel;
        public TextView timeLabel;
        public TextView addressLabel;
        public TextView projectLabel;


        public AttendanceViewHolder(View view) {
            eventNameLabel = view.findViewById(ViewIds.eventNameTextView);
            timeLabel = view.findViewById(ViewIds.timeTextView);
            addressLabel = view.findViewById(ViewIds.addressTextView);
            projectLabel = view.findViewById(ViewIds.projectNameTextView);
        }

        public TextView getEventNameLabel() {
            return eventNameLabel;
        }

        public TextView getTimeLabel() {
            return timeLabel;
        }

        public TextView getAddressLabel() {
            return addressLabel;
        }

        public TextView getProjectLabel() {
            return projectLabel;
        }

    }

}
