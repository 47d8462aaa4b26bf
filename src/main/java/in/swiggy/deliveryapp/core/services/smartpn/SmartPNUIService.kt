/*
 * Shows a full-width panel drawn over other apps, built from the title, subtitle, price, message
 * id and zone name passed in a start intent. Callers build that intent with createIntent.
 * onStartCommand copies the extras into fields, addOverlayView checks them and the overlay
 * permission, and inflateOverlay attaches the view and wires its clicks. Tapping close or the body
 * records a click event and tears the panel down through removeOverlayView; a body tap also opens
 * the app's launch activity. Each analytics event here carries the same five fields under f1 to
 * f5.
 */
package `in`.swiggy.deliveryapp.core.services.smartpn

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.PixelFormat
import android.graphics.Shader
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat

import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.R
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer

import javax.inject.Inject

import timber.log.Timber

/**
 * A started, not bound, service that holds at most one overlay view at a time and stops itself
 * once that view is removed or cannot be shown.
 */
class SmartPNUIService : Service(), View.OnTouchListener {
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    companion object {
        private val TAG: String = SmartPNUIService::class.java.simpleName
        /**
         * Each key is the simple class name plus a suffix, so EXTRA_TITLE reads
         * "SmartPNUIServicetitle". createIntent and onStartCommand both go through the getters
         * below, so writer and reader use the same keys.
         */
        private val EXTRA_TITLE = TAG + "title"
        private val EXTRA_SUBTITLE = TAG + "subtitle"
        private val EXTRA_PRICE = TAG + "price"
        private val EXTRA_MESSAGE_ID = TAG + "messageId"
        private val EXTRA_ZONE_NAME = TAG + "zoneName"

        /**
         * Builds an explicit intent for this service; the caller still has to start it, and on
         * Android O and later onCreate moves it to the foreground right away.
         */
        fun createIntent(
            title: String,
            subtitle: String,
            surgePrice: String,
            messageId: String,
            context: Context,
            zoneName: String
        ): Intent {
            val intent = Intent(context, SmartPNUIService::class.java)
            intent.putExtra(titleExtra, title)
            intent.putExtra(subtitleExtra, subtitle)
            intent.putExtra(priceExtra, surgePrice)
            intent.putExtra(messageIdExtra, messageId)
            intent.putExtra(zoneNameExtra, zoneName)
            return intent
        }

        val titleExtra: String
            get() = EXTRA_TITLE

        val subtitleExtra: String
            get() = EXTRA_SUBTITLE

        val priceExtra: String
            get() = EXTRA_PRICE

        val messageIdExtra: String
            get() = EXTRA_MESSAGE_ID

        val zoneNameExtra: String
            get() = EXTRA_ZONE_NAME
    }

    /**
     * These are set again on every onStartCommand, with absent extras stored as empty strings, and
     * are read again when clicks and removal are tracked, so events report the latest start
     * command.
     */
    private var title: String? = null
    private var subtitle: String? = null
    private var surgePrice: String? = null
    private var messageId: String? = null
    private var zoneName: String? = null
    var windowManager: WindowManager? = null

    private var overlayView: View? = null

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Injection has to happen before onStartCommand runs, because that method and the click
     * handlers use analyticsManager.
     */
    override fun onCreate() {
        Timber.d("oncreate")
        super.onCreate()
        (applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // From Android O on, the service enters the foreground as soon as it is created, using a
        // notification with a time-based id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val foregroundNotification = buildForegroundNotification()
            startForeground(foregroundNotification.first, foregroundNotification.second)
        }
    }

    /**
     * This also removes the panel if the system destroys the service first; when a click has
     * already removed it, overlayView is null and nothing more happens.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeOverlayView()
    }

    /**
     * Runs for each start intent. A null intent or missing extras leave the fields as empty
     * strings, and addOverlayView then rejects an empty title, subtitle or messageId.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onBind")
        title = intent?.getStringExtra(titleExtra) ?: ""
        subtitle = intent?.getStringExtra(subtitleExtra) ?: ""
        surgePrice = intent?.getStringExtra(priceExtra) ?: ""
        messageId = intent?.getStringExtra(messageIdExtra) ?: ""
        zoneName = intent?.getStringExtra(zoneNameExtra) ?: ""
        Timber.d("title %s", title)
        Timber.d("subtitle %s", subtitle)
        Timber.d("surgeTitle  %s", surgePrice)
        Timber.d("zoneName  %s", zoneName)
        addOverlayView()

        // This impression is sent after addOverlayView returns, whether or not the panel was
        // actually shown.
        analyticsManager.trackEvent(
            "impression", null, hashMapOf(
                "sn" to "smart_pn_screen",
                "f1" to (title ?: ""), "f2" to (subtitle ?: ""), "f3"
                to (surgePrice ?: ""), "f4" to (messageId ?: ""), "f5"
                to (zoneName ?: "")
            )
        )
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Builds the window parameters and a root that intercepts keys, then hands them to
     * inflateOverlay. It returns early, removing any existing panel and stopping the service, when
     * required text is missing or the overlay permission is not granted.
     */
    fun addOverlayView() {
        Timber.d("addOverlayView")
        // Only these three fields are required; price and zone name may be empty.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subtitle) || TextUtils.isEmpty
            (messageId)
        ) {
            removeOverlayView()
            stopSelf()
            return
        }
        if (!Settings.canDrawOverlays(this)) {
            removeOverlayView()
            stopSelf()
            return
        }
        val layoutFlag: Int
        // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O onward, and older
        // versions use TYPE_PHONE.
        layoutFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // The window is full screen width and as tall as its content. Flags are 0, so without
        // FLAG_NOT_FOCUSABLE the window takes key focus, which lets the root below receive the
        // back key.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
            .WRAP_CONTENT, layoutFlag,
            0, PixelFormat.TRANSLUCENT
        )
        // Anchored to the top-left corner with no offset, so the panel sits at the top edge of the
        // screen.
        params.gravity = Gravity.START or Gravity.TOP
        params.x = 0
        params.y = 0

        val layout = object : FrameLayout(this@SmartPNUIService) {
            // Swallows the back key while the overlay is shown
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                Timber.d("onDispatchKeyEvent")

                if (event.action == KeyEvent.ACTION_DOWN) {
                    Timber.d("onDispatchKeyEvent actionDown")

                    if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                        Timber.d("onDispatchKeyEvent keydown")
                        return true
                    }
                }
                return super.dispatchKeyEvent(event)
            }
        }

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflateOverlay(inflater, layout, params)
    }

    /**
     * Replaces any panel already on screen with a fresh one, so repeated start commands show only
     * the latest message.
     */
    fun inflateOverlay(
        inflater: LayoutInflater,
        layout: FrameLayout,
        params: WindowManager.LayoutParams
    ) {
        overlayView?.let { windowManager?.removeView(it) }
        // With a non-null root, the inflater attaches the layout to that root and returns the
        // root, so overlayView is the FrameLayout that swallows the back key.
        overlayView = inflater.inflate(R.layout.view_smart_pn_window, layout)
        overlayView?.let {
            windowManager?.addView(overlayView, params)
            val container = overlayView?.findViewById<View>(R.id.smart_pn_container)
            val close = overlayView?.findViewById<View>(R.id.img_close)
            if (close != null) {
                close.setOnClickListener {
                    analyticsManager.trackEvent(
                        "click", null, hashMapOf(
                            "sn" to "smart_pn_screen", "on" to "on_close",
                            "f1" to (title
                                ?: ""), "f2" to (subtitle ?: ""), "f3"
                            to (surgePrice ?: ""), "f4" to (messageId ?: ""), "f5" to
                            (zoneName
                                ?: "")
                        )
                    )
                    // Calls onDestroy directly, which runs removeOverlayView to detach the panel,
                    // drop the foreground state, stop the service and log the on_destroy event.
                    onDestroy()
                }
            }
            if (container != null) {
                container.setOnClickListener {
                    analyticsManager.trackEvent(
                        "click", null, hashMapOf(
                            "sn" to "smart_pn_screen", "on" to "on_message_body",
                            "f1" to (title
                                ?: ""), "f2" to (subtitle ?: ""), "f3"
                            to (surgePrice ?: ""), "f4" to (messageId ?: ""), "f5"
                            to (zoneName
                                ?: "")
                        )
                    )
                    // A failure to open the launch activity is only logged, so the panel is still
                    // torn down on the following line.
                    try {
                        startLaunchActivity(this)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                    onDestroy()
                }
            }
            val titleText = overlayView?.findViewById<TextView>(R.id.txt_title)
            val subTitle = overlayView?.findViewById<TextView>(R.id.txt_subtitle)
            val surgePrice = overlayView?.findViewById<TextView>(R.id.txt_surge_price)
            val zoneName = overlayView?.findViewById<TextView>(R.id.txt_zonename)

            titleText?.text = title
            subTitle?.text = subtitle
            surgePrice?.text = this@SmartPNUIService.surgePrice
            zoneName?.text = this@SmartPNUIService.zoneName


            // Here this is the service, because let passes its argument as it, so the check reads
            // the zoneName field rather than the TextView.
            if (TextUtils.isEmpty(this.zoneName)) {
                zoneName?.visibility = View.GONE
            }

            // Paints the title with a gradient between the two parsed colours, running from the
            // origin to the measured title width and the text size. For a title 200 pixels wide at
            // size 40, it spans (0,0) to (200,40), and CLAMP extends the end colours beyond that.
            val width = titleText!!.paint.measureText(title)
            val textShader = LinearGradient(
                0f, 0f, width, titleText.textSize, intArrayOf(Color
                    .parseColor
                    ("#F15700")
                , Color.parseColor("#FF9A3E")), null, Shader.TileMode.CLAMP
            )
            titleText.paint?.shader = textShader
        }
    }

    /**
     * Forwards the touch as a click and returns false, so the view still handles the event itself.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        view.performClick()
        Timber.i("onTouch... with id %s", view.id)
        return false
    }

    /**
     * Does nothing when no panel is attached, so only the first of several removal calls stops the
     * service and logs the on_destroy impression.
     */
    fun removeOverlayView() {
        overlayView?.let {
            windowManager?.removeView(overlayView)
            overlayView = null
            // Passing true also removes the foreground notification.
            stopForeground(true)
            stopSelf()
            analyticsManager.trackEvent(
                "impression"
                , null, hashMapOf(
                    "sn" to "smart_pn_screen", "on" to "on_destroy",
                    "f1" to (title
                        ?: ""), "f2" to (subtitle ?: ""), "f3"
                    to (surgePrice ?: ""), "f4" to (messageId ?: ""), "f5"
                    to (zoneName
                        ?: "")
                )
            )
        }
    }


    fun buildForegroundNotification(): Pair<Int, Notification> {
        // The id is the current time in milliseconds modulo 10000, so it falls between 0 and 9999;
        // a clock reading ending in 1234567 gives 4567.
        val notificationId = (System.currentTimeMillis() % 10000).toInt()
        // Uses the "general" notification channel and sets only a colour and a small icon.
        val builder = NotificationCompat.Builder(this, "general")
                .setColor(getColor(R.color.swiggy_orange))
                .setSmallIcon(R.drawable.swiggy_notification_white)
        return Pair(notificationId, builder.build())
    }

    /**
     * Resolves the package's own launch intent and starts it from the given context; the body
     * click passes the service.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun startLaunchActivity(context: Context){
        val mainIntent = context.packageManager.getLaunchIntentForPackage(context
            .packageName)
        context.startActivity(mainIntent)
    }
}
