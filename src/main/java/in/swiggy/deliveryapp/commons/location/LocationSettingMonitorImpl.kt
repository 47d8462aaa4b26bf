/*
 * Watches whether device location is enabled and streams snapshots of it. start registers a
 * broadcast receiver once; each matching broadcast makes the receiver recompute currentStatus and
 * push the result through a PublishProcessor. observeStatus yields only changes after both
 * subscription and start, so callers read currentStatus for the present value. API 28 and up read
 * the GPS provider state; older versions read the secure location mode.
 */
package `in`.swiggy.deliveryapp.commons.location

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import timber.log.Timber

class LocationSettingMonitorImpl(private val context: Context) :
    LocationSettingMonitor {


    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * A PublishProcessor keeps no last value, so late subscribers miss earlier emissions.
     */
    private val statusProcessor = PublishProcessor.create<LocationSettingInfo>()


    override fun start() {

        // The flag keeps repeated start calls from registering the receiver again.
        if (registered) {
            return
        }
        registered = true

        val filter = IntentFilter()

        // Above O_MR1 (API 28 and up) provider changes are watched, matching currentStatus; older
        // versions watch location mode changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        } else {
            filter.addAction(LocationManager.MODE_CHANGED_ACTION)
        }

        context.registerReceiver(locationSettingBroadcastReceiver, filter)
    }

    override fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
    private var registered = false
    override fun observeStatus(): Flowable<LocationSettingInfo> {
        return statusProcessor
    }
    @Suppress("DEPRECATION")
    override fun currentStatus(): LocationSettingInfo {
        // Only the GPS provider counts here, so network-only location reports false on API 28 and
        // up.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            val status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            LocationSettingInfo(status,null)

        } else {
            try {
                val mode = Settings.Secure.getInt(context.contentResolver,
                    Settings.Secure.LOCATION_MODE)
                // Any mode other than OFF counts as enabled, and the raw mode is kept.
                val enabled = mode != Settings.Secure.LOCATION_MODE_OFF
                LocationSettingInfo(enabled,mode)
            }catch (e : Settings.SettingNotFoundException){
                Timber.e(e)
                val status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                return LocationSettingInfo(status,null)
            }

        }
    }


    private fun emitStatus(info: LocationSettingInfo?){

        info?.let {
            statusProcessor.onNext(it)
        }
    }


    private val locationSettingBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            val action = intent?.action ?: return

            when (action) {
                LocationManager.PROVIDERS_CHANGED_ACTION, LocationManager.MODE_CHANGED_ACTION -> {
                    emitStatus(currentStatus())
                }

            }
        }
    }

}
