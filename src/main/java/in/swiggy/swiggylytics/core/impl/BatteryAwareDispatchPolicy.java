/*
 * Decides, for each analytics event, whether it may be sent now, kept in storage only, or held. It
 * combines three checks: network connectivity, the last battery level read from a battery-changed
 * broadcast, and a hold flag. getDispatchMode re-registers the one-shot battery receiver, then
 * picks the highest SyncPolicy ordinal among the network, battery and hold modes. canSend and
 * isEligible turn that policy and the event's DeliveryMode into yes/no answers. A separate set of
 * per-mode flags, set by setRealTime, setPaused and setDebugMode, is read back by isExpired. One
 * instance is cached statically, and the ConfigManager field is static and shared.
 */
package in.swiggy.swiggylytics.core.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import in.swiggy.swiggylytics.core.interfaces.ConfigManager;
import in.swiggy.swiggylytics.core.interfaces.EventController;
import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.enums.DeliveryMode;
import in.swiggy.swiggylytics.core.models.enums.NetworkType;
import in.swiggy.swiggylytics.core.models.enums.SyncPolicy;
import in.swiggy.swiggylytics.core.utils.IntMath;
import in.swiggy.swiggylytics.core.utils.NetworkTypeResolver;

public class BatteryAwareDispatchPolicy implements EventController {
    /**
     * getInstance fills this on its first call; later calls return it and ignore their arguments.
     */
    public static BatteryAwareDispatchPolicy instance;
    public boolean realtimeAllowed;
    public boolean batchedAllowed;
    public boolean otherModesAllowed;
    public Context context;
    public BroadcastReceiver batteryReceiver;
    /**
     * Holds a percentage once a broadcast arrives and -1 until then, so getBatteryMode gives
     * DATABASE_ONLY for any threshold of zero or more before the first reading.
     */
    public int batteryLevel;
    public NetworkTypeResolver networkInfo;
    /**
     * Static, so each constructor call replaces the manager that getBatteryMode uses for every
     * instance.
     */
    public static ConfigManager configManager;
    /**
     * True from a successful registerReceiver call until the next broadcast or stop; it prevents
     * registering twice.
     */
    public boolean receiverRegistered;
    public boolean holdActive = false;

    public boolean nonConfigAllowed = true;

    public BatteryAwareDispatchPolicy(Context context, ConfigManager configManager) {
        batteryLevel = -1;
        realtimeAllowed = false;
        batchedAllowed = false;
        otherModesAllowed = false;

        this.context = context;
        this.networkInfo = new NetworkTypeResolver();
        BatteryAwareDispatchPolicy.configManager = configManager;
        // Registers the receiver right away, so a battery reading can arrive before the first
        // getDispatchMode call.
        createBatteryReceiver();
    }

    public static EventController getInstance(Context context, ConfigManager configManager) {
        if (instance == null) {
            instance = new BatteryAwareDispatchPolicy(context, configManager);
        }
        return instance;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (batteryReceiver != null && receiverRegistered) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example after onReceive has already unregistered it; that case
                // is ignored and the flag is still reset.
                context.unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                //do nothing
            }
            receiverRegistered = false;
        }
    }



    @Override
    public void setDebugMode(boolean isDebug) {
        otherModesAllowed = isDebug;
    }

    @Override
    public boolean canSend(Event event) {
        if(event==null){
            return false;
        }
        SyncPolicy mode = getDispatchMode(event);

        // Store-only events answer true; under REALTIME_ONLY only events that are neither RealTime
        // nor NonConfig answer true; every other policy, including HOLD and ALL, answers false.
        if (mode == SyncPolicy.DATABASE_ONLY)
            return true;

        if (mode == SyncPolicy.REALTIME_ONLY) {
            if (event.eventMode != DeliveryMode.RealTime && event.eventMode != DeliveryMode.NonConfig) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isEligible(Event event) {
        if(event==null){
            return false;
        }
        // HOLD and DATABASE_ONLY reject the event, REALTIME_ONLY admits only RealTime and
        // NonConfig events, and any other policy such as ALL admits it.
        SyncPolicy mode = getDispatchMode(event);
        if (mode == SyncPolicy.HOLD)
            return false;

        if (mode == SyncPolicy.DATABASE_ONLY)
            return false;

        if (mode == SyncPolicy.REALTIME_ONLY) {
            if (event.eventMode != DeliveryMode.RealTime && event.eventMode != DeliveryMode.NonConfig) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isExpired(Event event) {
        // Returns the flag set by setRealTime for RealTime events, by setPaused for Batched
        // events, and by setDebugMode for every other mode; all three start false.
        if (event.eventMode == DeliveryMode.RealTime)
            return realtimeAllowed;

        if (event.eventMode == DeliveryMode.Batched)
            return batchedAllowed;

        return otherModesAllowed;
    }

    @Override
    public void clearAll() {
        holdActive = false;
    }

    @Override
    public void setPaused(boolean isBatched) {
        batchedAllowed = isBatched;
    }

    @Override
    public void setRealTime(boolean isRealTime) {
        realtimeAllowed = isRealTime;
    }

    public final void createBatteryReceiver() {
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters after each broadcast and clears receiverRegistered,
                // so the next registerReceiver call registers again for a fresh reading.
                context.unregisterReceiver(this);
                receiverRegistered = false;

                int rawLevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);

                if (rawLevel >= 0 && scale > 0) {
                    // Integer division gives the percentage: level 45 at scale 50 gives 90, and
                    // level 1 at scale 3 gives 33. Missing or invalid extras leave the previous
                    // reading.
                    batteryLevel = (rawLevel * 100) / scale;
                }
            }
        };
        registerReceiver();
    }

    public final SyncPolicy getBatteryMode() {
        // The threshold is the manager's getConnectTimeout value; with DefaultConfigManager that
        // is 5, so a reading of 4 or the initial -1 gives DATABASE_ONLY.
        if (batteryLevel < configManager.getConnectTimeout()) {
            return SyncPolicy.DATABASE_ONLY;
        }

        return SyncPolicy.ALL;
    }



    public final SyncPolicy getHoldMode() {
        if (isHoldActive()) {
            return SyncPolicy.HOLD;
        } else {
            return SyncPolicy.ALL;
        }
    }

    public final SyncPolicy getNetworkMode() {
        if(networkInfo == null) {
            return SyncPolicy.HOLD;
        }
        // A missing resolver or no connection holds events; any connected type allows all.
        if(networkInfo.getNetworkType(context) == NetworkType.NOT_CONNECTED){
            return SyncPolicy.HOLD;
        }
        return SyncPolicy.ALL;
    }
    public SyncPolicy getDispatchMode(Event event) {
        // Re-registers the receiver if the last broadcast unregistered it. The broadcast arrives
        // asynchronously, so the level used below may still be the earlier reading.
        registerReceiver();
        // When nonConfigAllowed is false, NonConfig events skip the combined check and are only
        // stored.
        if(event.eventMode == DeliveryMode.NonConfig && !nonConfigAllowed)
            return SyncPolicy.DATABASE_ONLY;
        // The outcome follows SyncPolicy's declaration order: of the three policies, the one
        // declared latest wins, whatever its meaning.
        int priority = IntMath.max(
                getNetworkMode().ordinal(),
                getBatteryMode().ordinal(),
                getHoldMode().ordinal()
        );

        return SyncPolicy.values()[priority];
    }

    public final boolean isHoldActive() {
        return holdActive;
    }



    public final void registerReceiver(){
        if(!receiverRegistered){
            // Any registration failure is swallowed and leaves receiverRegistered false, so the
            // next call tries again.
            try{
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

                context.registerReceiver(batteryReceiver, filter);

                receiverRegistered = true;
            }catch (Exception e){
                //do nothing
            }
        }
    }

}
