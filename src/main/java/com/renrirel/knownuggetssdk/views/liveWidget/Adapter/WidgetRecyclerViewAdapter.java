/*
 * Binds a list of widget items into a RecyclerView, drawing items of type 103 as a cricket score
 * card and opening an item's link with an ACTION_VIEW intent when it is tapped. onCreateViewHolder
 * inflates the card layout and wraps it in the inner FootballViewHolder, whose constructor looks
 * up every child view once. onBindViewHolder then fills those views from the CricketGame at that
 * position and clears any field whose data is missing. FootballViewHolder.setTime turns the game's
 * timestamp into relative "... ago" text using the adapter's ISO formatter, which is why the
 * holder is an inner class. The item list is the caller's own object, not a copy, so changes the
 * caller makes show once it notifies the adapter.
 */
package com.renrirel.knownuggetssdk.views.liveWidget.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.CricketResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.views.liveWidget.Interface.WidgetItem;
import com.renrirel.knownuggetssdk.views.liveWidget.WidgetClass.CricketGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WidgetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The same list object the caller passed in; RecyclerView positions index straight into it,
     * and its size is the item count.
     */
    public ArrayList<WidgetItem> items;
    /**
     * Used by setTime to parse game dates; the Z letter expects a numeric offset such as +0530
     * after the seconds.
     */
    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat hourFormat = new SimpleDateFormat("ha");
    public ArrayList<String> lightRainTypes = new ArrayList<>();
    public ArrayList<String> heavyRainTypes = new ArrayList<>();


    public WidgetRecyclerViewAdapter(Context context, ArrayList<WidgetItem> items) {
        this.items = items;
        this.context = context;
    }

    public final void initRainTypes() {
        lightRainTypes.add("light rain");
        lightRainTypes.add("moderate rain");
        heavyRainTypes.add("extreme rain");
        heavyRainTypes.add("heavy intensity rain");
        heavyRainTypes.add("very heavy rain");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("WidgetRecyclerViewAdapt", "getItemViewType: " + position);
        // The type comes from the item itself, so each WidgetItem implementation decides which
        // layout onCreateViewHolder builds for it.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the type check so that the click handling at the end applies to items of any
        // type.
        final String link = items.get(position).getLink();
        Log.d("WidgetRecyclerViewAdapt", "onBindViewHolder: binding item at " + position);
        int viewType = getItemViewType(position);
        // 103 is the cricket widget type
        if (viewType == 103) {
            // Both casts rely on type 103 coming from a CricketGame and on onCreateViewHolder
            // having built a FootballViewHolder for that type.
            CricketGame game = (CricketGame) items.get(position);
            FootballViewHolder cricketHolder = (FootballViewHolder) holder;
            cricketHolder.descriptionText.setText(game.getStatus());
            cricketHolder.infoText.setText(game.getInfo());

            // The time text is only written when a date exists; otherwise timeText keeps whatever
            // an earlier binding of this reused holder left there.
            if (game.getDate() !=null && !game.getDate().equals("")){
                cricketHolder.setTime(game.getDate());
            }
            // The else branch clears the views because RecyclerView reuses holders, and a card
            // with no home team would otherwise show the last team bound into it; the away block
            // below follows the same rule.
            if(game.getHome() !=null){
                cricketHolder.team1Score.setText(game.getHome().getScore());
                cricketHolder.team1Name.setText(game.getHome().getName());
                cricketHolder.team1Icon.setImageResource(game.getHome().getIcon());
                cricketHolder.team1BatIcon.setImageResource(game.getHome().getIsBatting()? CricketResources.bat :CricketResources.ball);
            }else{
                cricketHolder.team1Score.setText(null);
                cricketHolder.team1Name.setText(null);
                cricketHolder.team1Icon.setImageDrawable(null);
                cricketHolder.team1BatIcon.setImageDrawable(null);
            }

            if(game.getAway() !=null){
                cricketHolder.team2Score.setText(game.getAway().getScore());
                cricketHolder.team2Name.setText(game.getAway().getName());
                cricketHolder.team2Icon.setImageResource(game.getAway().getIcon());
                cricketHolder.team2BatIcon.setImageResource(game.getAway().getIsBatting() ?CricketResources.bat :CricketResources.ball);
            }else{
                cricketHolder.team2Score.setText(null);
                cricketHolder.team2Name.setText(null);
                cricketHolder.team2Icon.setImageDrawable(null);
                cricketHolder.team2BatIcon.setImageDrawable(null);
            }
            // isLive has three states: true shows a red live label, false marks a finished match
            // and hides the bat/ball icons set above, and null clears the label and both icons.
            // This block must run after the team blocks so that its icon clearing wins.
            if(game.isLive()!=null){
                if(game.isLive()){
                    cricketHolder.liveLabel.setText("• Live");
                    cricketHolder.liveLabel.setTextColor(Color.RED);
                }else{
                    cricketHolder.team1BatIcon.setImageDrawable(null);
                    cricketHolder.team2BatIcon.setImageDrawable(null);
                    cricketHolder.liveLabel.setText("Match Result");
                    cricketHolder.liveLabel.setTextColor(Color.parseColor("#4d4d4d"));
                }
            }else{
                cricketHolder.liveLabel.setText(null);
                cricketHolder.team1BatIcon.setImageDrawable(null);
                cricketHolder.team2BatIcon.setImageDrawable(null);
            }
            // With no ball-by-ball data every related text and badge background is cleared, so a
            // reused holder shows nothing stale.
            if(game.getBall_by_ball()==null){
                cricketHolder.ballByBallText.setText(null);
                cricketHolder.overText.setText(null);
                cricketHolder.runsText.setBackground(null);
                cricketHolder.runsText.setText(null);
                cricketHolder.wText.setBackground(null);
                cricketHolder.wText.setText(null);
                cricketHolder.fallText.setText(null);
                cricketHolder.wicketText.setText(null);
            }else{
                cricketHolder.ballByBallText.setText(game.getBall_by_ball().getBowler_to_batsman());
                cricketHolder.overText.setText(game.getBall_by_ball().getOver());
                cricketHolder.wicketText.setText(game.getBall_by_ball().getWicket());
                cricketHolder.fallText.setText(game.getBall_by_ball().getFall());
                cricketHolder.runsText.setText(game.getBall_by_ball().getRuns());
                // The run badge background appears only for a non-empty runs string: runs "4" gets
                // the run background, while "" or null leaves the view plain.
                cricketHolder.runsText.setBackground(game.getBall_by_ball().getRuns()!=null && !game.getBall_by_ball().getRuns().equals("")?context.getResources().getDrawable(DrawableResourceIds.background_run) :null);
                // A non-empty wicket string turns wText into a "W" badge, while the wicket text
                // itself goes to wicketText above.
                if(game.getBall_by_ball().getWicket()!=null && !game.getBall_by_ball().getWicket().equals("")){
                    cricketHolder.wText.setBackground(context.getResources().getDrawable(DrawableResourceIds.background_wicket));
                    cricketHolder.wText.setText("W");
                }else{
                    cricketHolder.wText.setBackground(null);
                    cricketHolder.wText.setText("");
                }
            }
        }

        // The listener captures the final local link; with no link the listener is removed so that
        // a reused holder does not open the previous item's link.
        if (link != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_VIEW lets the system pick an app for the URI, for example a browser
                    // for an http link.
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(link));
                    getAdapterContext(WidgetRecyclerViewAdapter.this).startActivity(i);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("WidgetRecyclerViewAdapt", "onCreateViewHolder: called");
        View view;
        initRainTypes();
        // Only the cricket type 103 has a layout here; any other type gets null instead of a
        // holder.
        if (viewType != 103) {
            return null;
        }
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the layout params resolve against it.
        view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.custom_football_item, parent, false);
        return new FootballViewHolder(view);
    }

    /**
     * View holder for Football item view
     */
    public class FootballViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views are looked up once in the constructor, so binding never searches the view
         * tree.
         */
        public TextView descriptionText, infoText;
        public TextView team1Name, team1Score, team2Name, team2Score, liveLabel, timeText,ballByBallText,overText,runsText,wicketText,wText,fallText;
        public ImageView team1Icon, team2Icon, team1BatIcon, team2BatIcon;


        public FootballViewHolder(@NonNull View itemView) {
            super(itemView);
            liveLabel=itemView.findViewById(ViewIds.live);
            team1Name = itemView.findViewById(ViewIds.team1);
            team1Icon = itemView.findViewById(ViewIds.icon1);

            team2Name = itemView.findViewById(ViewIds.team2);
            team2Icon = itemView.findViewById(ViewIds.icon2);

            team1Score=itemView.findViewById(ViewIds.score_team_1);
            team2Score=itemView.findViewById(ViewIds.score_team_2);

            team1BatIcon=itemView.findViewById(ViewIds.bat1);
            team2BatIcon=itemView.findViewById(ViewIds.bat2);

            descriptionText = itemView.findViewById(ViewIds.des);
            timeText=itemView.findViewById(ViewIds.time);

            ballByBallText=itemView.findViewById(ViewIds.ball_by_ball);
            overText=itemView.findViewById(ViewIds.over);
            runsText=itemView.findViewById(ViewIds.runs);
            wicketText=itemView.findViewById(ViewIds.wicket);
            wText=itemView.findViewById(ViewIds.w);
            fallText=itemView.findViewById(ViewIds.fall);
            infoText=itemView.findViewById(ViewIds.info);
        }

        public void setTime(String dateStr){
            // The current time is taken when the card is bound, so the text is relative to that
            // moment and does not update on its own.
            Date date = Calendar.getInstance().getTime();
            // Defaults to now, so when parsing fails the difference is about zero and the card
            // reads "0 seconds ago".
            Date date_string = new Date();

            try{
                date_string = isoDateFormat.parse(dateStr);
                Log.d("WidgetRecyclerViewAdapt", "setTime: " +dateStr);
            }catch (ParseException e){
                Log.e("WidgetRecyclerViewAdapt", "setDate: error" , e.fillInStackTrace());
            }

            // Positive for past dates; a future date makes it negative, and each count below is
            // then zero or negative.
            long timeDiff= date.getTime()-date_string.getTime();

            // Picks the largest whole unit, and each conversion truncates: 5,400,000 ms is 0 days
            // and 1 hour, so it reads "1 hour ago"; 30 hours is 1 day and reads "1 day ago".
            if(TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS)==0){
                if(TimeUnit.HOURS.convert(timeDiff, TimeUnit.MILLISECONDS)==0){
                    if(TimeUnit.MINUTES.convert(timeDiff, TimeUnit.MILLISECONDS)==0){
                        timeText.setText(String.valueOf(TimeUnit.SECONDS.convert(timeDiff, TimeUnit.MILLISECONDS))+" seconds ago");
                    }else if(TimeUnit.MINUTES.convert(timeDiff, TimeUnit.MILLISECONDS)==1){
                        timeText.setText(String.valueOf(TimeUnit.MINUTES.convert(timeDiff, TimeUnit.MILLISECONDS))+" minute ago");
                    }else{
                        timeText.setText(String.valueOf(TimeUnit.MINUTES.convert(timeDiff, TimeUnit.MILLISECONDS))+" minutes ago");
                    }
                }else if(TimeUnit.HOURS.convert(timeDiff, TimeUnit.MILLISECONDS)==1){
                    timeText.setText(String.valueOf(TimeUnit.HOURS.convert(timeDiff, TimeUnit.MILLISECONDS))+" hour ago");
                }else{
                    timeText.setText(String.valueOf(TimeUnit.HOURS.convert(timeDiff, TimeUnit.MILLISECONDS))+" hours ago");
                }
            }else{
                if(TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS)==1){
                    timeText.setText(String.valueOf(TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS))+" day ago");
                }else{
                    timeText.setText(String.valueOf(TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS))+" days ago");
                }
            }
            Log.d("WidgetRecyclerViewAdapt", "setTime: "+timeText.getText());
        }
    }

    /**
     * Static accessor that the anonymous click listener uses to reach the adapter's context for
     * startActivity.
     */
    public static Context getAdapterContext(WidgetRecyclerViewAdapter adapter) {
        return adapter.context;
    }
}
