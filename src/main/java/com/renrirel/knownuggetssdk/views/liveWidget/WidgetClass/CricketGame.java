/*
 * Holds one cricket game's live fields for a widget and keeps them in step with Firebase Realtime
 * Database. init watches games/cricket/show under live-widget-know for the key of the game to
 * display. Each key reaches bindGame, which reads games_data/cricket/<key> once in full and then
 * attaches childListener for per-field updates. Both paths write through the setters on this
 * instance and then call notifyChange on widgetInterface with index. The no-arg constructor,
 * accessors and nested bean classes let Firebase's class mapping build a detached CricketGame and
 * its teams from a snapshot; such copies never run init.
 */
package com.renrirel.knownuggetssdk.views.liveWidget.WidgetClass;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.CricketResources;
import com.renrirel.knownuggetssdk.views.liveWidget.Interface.LiveWidgetInterface;
import com.renrirel.knownuggetssdk.views.liveWidget.Interface.WidgetItem;

public class CricketGame implements WidgetItem {
    /**
     * Receives notifyChange(index) after every update; it is set by the three-argument constructor
     * and left null by the no-arg one.
     */
    public LiveWidgetInterface widgetInterface;
    public Context context;
    public int index;
    /**
     * Used by Firebase's class mapping for the snapshot read in bindGame; it skips init, so that
     * instance gets no listeners.
     */
    public CricketGame() {}


    /**
     * The fields are assigned before init, so listener callbacks that read widgetInterface and
     * index find them set.
     */
    public CricketGame(LiveWidgetInterface widgetInterface, Context context, int index){
        this.widgetInterface = widgetInterface;
        this.context = context;
        this.index = index;
        init();
    }

    /**
     * Node of the game currently bound; it stays null until the first non-null key reaches
     * bindGame.
     */
    public DatabaseReference gameRef;

    /**
     * Bean for the home and away children; Firebase fills it through the no-arg constructor and
     * accessors.
     */
    public static class CricketTeam{
        public String name, score, teamID;
        public boolean batting;

        public CricketTeam(){}

        public String getName() {
            return name;
        }

        /**
         * Maps the team name to a static int field of CricketResources, so "Sri Lanka" becomes the
         * field sri_lanka. Returns 0 when no field of that name exists or it can't be read. name
         * must be non-null, because a NullPointerException from toLowerCase isn't caught.
         */
        public int getIcon(){
            try {
                Log.d("CricketTeam", "getIconTeam1: "+name.toLowerCase().replace(" ","_"));
                return CricketResources.class.getField(name.toLowerCase().replace(" ","_")).getInt(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                return 0;
            }
        }

        public boolean getIsBatting() {
            return batting;
        }

        public void setIsBatting(boolean isBatting) {
            this.batting = isBatting;
        }

        public String getTeamID() {
            return teamID;
        }

        public void setTeamID(String teamID) {
            this.teamID = teamID;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Bean for the ball_by_ball child; every value, including runs and over, is kept as a String.
     */
    public static class BallByBall{
        public String over, runs, wicket, fall, bowler_to_batsman;

        public BallByBall(){}

        public String getOver() {
            return over;
        }

        public String getRuns() {
            return runs;
        }

        public String getWicket() {
            return wicket;
        }

        public String getFall() {
            return fall;
        }

        public String getBowler_to_batsman() {
            return bowler_to_batsman;
        }

        public void setOver(String over) {
            this.over = over;
        }

        public void setRuns(String runs) {
            this.runs = runs;
        }

        public void setWicket(String wicket) {
            this.wicket = wicket;
        }

        public void setFall(String fall) {
            this.fall = fall;
        }

        public void setBowler_to_batsman(String bowler_to_batsman) {
            this.bowler_to_batsman = bowler_to_batsman;
        }
    }

    /**
     * Apart from gameID, these names match the child keys that the switch statements in
     * childListener set one by one.
     */
    public String gameID, status, date, info,
        league_name, link;
    public CricketTeam home, away;
    /**
     * Boxed so that a removed live child can be stored as null.
     */
    public Boolean live;
    public BallByBall ball_by_ball;
    public DatabaseReference liveWidgetRef;


    public String getGameID() {
        return gameID;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getInfo() {
        return info;
    }

    public String getLeague_name() {
        return league_name;
    }

    /**
     * Never returns null: a missing link reads as an empty string, so the copy in bindGame also
     * stores "" rather than null.
     */
    @Override
    public String getLink() {
        return link == null ? "" : link;
    }

    public CricketTeam getHome() {
        return home;
    }

    public CricketTeam getAway() {
        return away;
    }

    public Boolean isLive() {
        return live;
    }

    public BallByBall getBall_by_ball() {
        return ball_by_ball;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public void setSource(String source) {

    }

    @Override
    public boolean isShow() {
        return false;
    }

    @Override
    public void setShowStatus(boolean show) {

    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    @Override
    public void setLink(String link) {
        this.link = link;
    }

    public void setHome(CricketTeam home) {
        this.home = home;
    }

    public void setAway(CricketTeam away) {
        this.away = away;
    }

    public void setLive(Boolean live) {
        this.live = live;
    }

    public void setBall_by_ball(BallByBall ball_by_ball) {
        this.ball_by_ball = ball_by_ball;
    }


    /**
     * Created once in init and kept in a field so bindGame can pass the same object to
     * removeEventListener when it switches games.
     */
    public ChildEventListener childListener ;

    /**
     * Static readers that the anonymous listeners call with CricketGame.this to reach index and
     * widgetInterface.
     */
    public static int readIndex(CricketGame cricketGame) {
        return cricketGame.index;
    }

    public static LiveWidgetInterface readWidgetInterface(CricketGame cricketGame) {
        return cricketGame.widgetInterface;
    }

    @Override
    public int getType() {
        return 103;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * childListener must exist before the show listeners are added, since each reload passes it to
     * addChildEventListener.
     */
    @Override
    public void init() {
        liveWidgetRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference("live-widget-know");
        childListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName) {

                if (snapshot.getKey() != null) {
                    Log.d("CricketGame", "onChildChanged: " + snapshot.getValue().toString());
                    Log.d("CricketGame", "onChildChanged: " + snapshot.getKey());
                    switch (snapshot.getKey()) {
                        case "status":
                            setStatus(snapshot.getValue(String.class));
                            break;
                        case "date":
                            setDate(snapshot.getValue(String.class));
                            break;
                        case "info":
                            setInfo(snapshot.getValue(String.class));
                            break;
                        case "league_name":
                            setLeague_name(snapshot.getValue(String.class));
                            break;
                        case "link":
                            setLink(snapshot.getValue(String.class));
                            break;
                        case "home":
                            setHome(snapshot.getValue(CricketTeam.class));
                            break;
                        case "away":
                            setAway(snapshot.getValue(CricketTeam.class));
                            break;
                        case "live":
                            // Reads a primitive boolean and autoboxes it into the Boolean field.
                            setLive(snapshot.getValue(boolean.class));
                            break;
                        case "ball_by_ball":
                            setBall_by_ball(snapshot.getValue(BallByBall.class));
                            break;
                    }
                }
                readWidgetInterface(CricketGame.this).notifyChange(readIndex(CricketGame.this));
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName) {

                if (snapshot.getKey() != null) {
                    Log.d("CricketGame", "onChildChanged: " + snapshot.getValue().toString());
                    Log.d("CricketGame", "onChildChanged: " + snapshot.getKey());
                    switch (snapshot.getKey()) {
                        case "status":
                            setStatus(snapshot.getValue(String.class));
                            break;
                        case "date":
                            setDate(snapshot.getValue(String.class));
                            break;
                        case "info":
                            setInfo(snapshot.getValue(String.class));
                            break;
                        case "league_name":
                            setLeague_name(snapshot.getValue(String.class));
                            break;
                        case "link":
                            setLink(snapshot.getValue(String.class));
                            break;
                        case "home":
                            setHome(snapshot.getValue(CricketTeam.class));
                            break;
                        case "away":
                            setAway(snapshot.getValue(CricketTeam.class));
                            break;
                        case "live":
                            setLive(snapshot.getValue(boolean.class));
                            break;
                        case "ball_by_ball":
                            setBall_by_ball(snapshot.getValue(BallByBall.class));
                            break;
                    }
                }

                readWidgetInterface(CricketGame.this).notifyChange(readIndex(CricketGame.this));
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                if (snapshot.getKey() != null) {
                    Log.d("CricketGame", "onChildChanged: " + snapshot.getValue().toString());
                    Log.d("CricketGame", "onChildChanged: " + snapshot.getKey());
                    switch (snapshot.getKey()) {
                        case "status":
                            setStatus(null);
                            break;
                        case "date":
                            setDate(null);
                            break;
                        case "info":
                            setInfo(null);
                            break;
                        case "league_name":
                            setLeague_name(null);
                            break;
                        case "link":
                            setLink(null);
                            break;
                        case "live":
                            setLive(null);
                            break;
                        case "home":
                            setHome(null);
                            break;
                        case "away":
                            setAway(null);
                            break;
                        case "ball_by_ball":
                            setBall_by_ball(null);
                            break;
                    }
                }

                readWidgetInterface(CricketGame.this).notifyChange(readIndex(CricketGame.this));
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("CricketGame", "onCancelled: ", error.toException());
            }
        };

        // Persistent listener: every change to games/cricket/show rebinds this instance to the new
        // game key, and a null value leaves the current game in place.
        liveWidgetRef.child("games/cricket/show").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                reloadGame(CricketGame.this, snapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // One-time read of the same key, which also calls reloadGame with its current value.
        liveWidgetRef.child("games/cricket/show").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                reloadGame(CricketGame.this, snapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("CricketGame", "onCancelled: ", error.toException());
            }
        });
    }

    /**
     * Static entry that the show listeners use to hand a game key to bindGame on the given
     * instance.
     */
    public static void reloadGame(CricketGame cricketGame, String gameKey) {
        cricketGame.bindGame(gameKey);
    }

    /**
     * Switches this instance to the game stored under games_data/cricket/<game>: the node is read
     * once in full to fill every field, then childListener keeps the fields current. A null key
     * returns at once, keeping the existing binding and fields.
     */
    public final void bindGame(String game) {
        // Attach database listeners here with the reference.

        if (game == null) {
            return;
        }

        // Detaching childListener from the old node first means only one game feeds this instance,
        // and repeated calls with the same key don't stack listeners.
        if(gameRef != null){
            gameRef.removeEventListener(childListener);
        }

        gameRef = liveWidgetRef.child("games_data/cricket").child(game);
        gameRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Builds a detached CricketGame through the no-arg constructor; a missing node
                // gives null, and the method then returns without notifying.
                CricketGame cricketGame = snapshot.getValue(CricketGame.class);
                if (cricketGame == null) {
                    return;
                }

                // Copies the loaded fields onto this instance so its widgetInterface, index and
                // listeners stay in place; gameID is not among the copied fields.
                setStatus(cricketGame.getStatus());
                setDate(cricketGame.getDate());
                setInfo(cricketGame.getInfo());
                setLeague_name(cricketGame.getLeague_name());
                setLink(cricketGame.getLink());
                setLive(cricketGame.isLive());
                setBall_by_ball(cricketGame.getBall_by_ball());
                setHome(cricketGame.getHome());
                setAway(cricketGame.getAway());

                // Sends one notification for the whole load, after all nine setters have run.
                readWidgetInterface(CricketGame.this).notifyChange(readIndex(CricketGame.this));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("CricketGame", "onCancelled: ", error.toException());
            }
        });
        // Attached after the one-time read is requested; Firebase then delivers each existing
        // child through onChildAdded, so the fields are set again one by one, with a notifyChange
        // for each.
        gameRef.addChildEventListener(childListener);
    }
}
