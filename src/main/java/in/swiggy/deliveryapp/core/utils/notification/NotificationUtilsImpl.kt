/*
 * Posts Android notifications for push data and chat events, and tracks what happens to them. init
 * must run first: it registers the broadcast receiver for clicks and dismissals, subscribes to the
 * notification and chat sync streams on the computation scheduler, and sets up the notification
 * channels. Each incoming event is mapped to a fixed notification id and channel, built with click
 * and delete intents that carry that id and a bundle holding the source entity, and then posted.
 * When the receiver gets an intent back, it turns it into a NotificationAction, emits it on
 * actionProcessor, passes it to any handler in actionHandlers and records a click or dismiss
 * analytics event. The counter, the processor and the handler map are shared by every notification
 * this instance posts.
 */
package `in`.swiggy.deliveryapp.core.utils.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Patterns
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import com.clevertap.android.sdk.CleverTapAPI
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.runSafely
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.ColorIds
import `in`.swiggy.deliveryapp.core.DrawableIds
import `in`.swiggy.deliveryapp.core.LayoutIds
import `in`.swiggy.deliveryapp.R.raw as RawResources
import `in`.swiggy.deliveryapp.core.ViewIds
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.ChatEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.sync.ChatSyncService
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.utils.AppUtils
import `in`.swiggy.deliveryapp.core.utils.DeliveryUtils

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONObject

/**
 * The context passed in is used both as a plain Context and, through appInitHost, as an
 * ApplicationDependencyInitializer, so it must implement that interface or construction fails with
 * a ClassCastException. The other constructor arguments are the event sources, status checks,
 * scheduler, analytics sink and remote config that the handlers below read.
 */
@Instrumented
class NotificationUtilsImpl(private val context: Context, private val contextServices: ContextUtils,
                            private val notificationSyncService: NotificationSyncService,
                            private val chatSyncService: ChatSyncService,
                            private val entityStatusTracker: TripStatusTracker,
                            private val deProfileManager: ProfileConfig,
                            private val rxSchedulers: SchedulerProvider,
                            private val analyticsTracker: AnalyticsManager,
                            private val swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi): NotificationService {

    /**
     * Android keys a channel's user settings by its id, and the names are what the user sees in
     * system settings. Renaming an id makes a new channel; deleteStaleChannels removes the old one
     * on the next init unless it is in its keep set.
     */
    companion object {
        private const val NOTIFICATION_CHANNEL_IMPORTANT = "important"
        private const val NOTIFICATION_CHANNEL_ORDER_ALERTS = "taskCommunication4661"
        private const val NOTIFICATION_CHANNEL_UNASSIGN_ALERT = "unassignCommunication4661"
        private const val NOTIFICATION_CHANNEL_CHAT = "deChat4661"
        private const val NOTIFICATION_CHANNEL_GENERAL = "general"
        private const val NOTIFICATION_CHANNEL_FOOD_PREPARED = "food_prepared"
        private const val NOTIFICATION_CHANNEL_CLEVERTAP_MARKETING = "marketing_clevertap"
        private const val NOTIFICATION_CHANNEL_CLEVERTAP_IMPORTANT = "important_clevertap"
        private const val NOTIFICATION_CHANNEL_CLEVERTAP_EARNINGS = "earnings_clevertap"
        private const val NOTIFICATION_NAME_IMPORTANT = "Important Alerts"
        private const val NOTIFICATION_NAME_ORDER_ALERTS = "New Order Alert"
        private const val NOTIFICATION_NAME_UNASSIGN_ALERT = "Order Unassign Alerts"
        private const val NOTIFICATION_NAME_CHAT = "Chats"
        private const val NOTIFICATION_NAME_GENERAL = "General Alerts"
        private const val NOTIFICATION_NAME_FOOD_PREPARED = "Food Prepared Alerts"
    }

    /**
     * Looked up once at construction and shared by posting, cancelling and all channel work.
     */
    private var notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The receiver pushes each accepted click or dismiss here. observeNotificationActions and
     * getActions both return this same instance.
     */
    private var actionProcessor: io.reactivex.processors.PublishProcessor<NotificationAction<Any>> = io.reactivex.processors.PublishProcessor.create()
    /**
     * Starts at 0; nextNotificationId hands out 1, 2, 3, … so each pending intent built here gets
     * a value no earlier call in this instance has used.
     */
    private var notificationIdCounter: AtomicInteger = AtomicInteger()
    /**
     * Supplies the launch intent for API 31 and up and the app state name recorded in analytics.
     */
    private val appInitHost = context as ApplicationDependencyInitializer

    /**
     * Builds and posts a non-cancelable, alert-once notification on the important channel with no
     * bundle and an empty deep link. ongoing is the inverse of isServiceForeGround, so a call with
     * true posts a notification the user can swipe away, and a call with false pins it. Parameters
     * not passed take the interface's defaults.
     */
    override fun buildNotification(id: Int, title: String, message: String, sound: Int?, alertPriority: Int, isServiceForeGround: Boolean): Notification {
       return showNotification( id = id,
                            notificationChannelId = NOTIFICATION_CHANNEL_IMPORTANT,
                            data = null,
                            title = title,
                            message = message,
                            alertPriority = alertPriority,
                            sound = sound,
                            isCancelable = false,
                            onlyAlertOnce = true,
                            ongoing = !isServiceForeGround,
                            deepLink = "")
    }

    /**
     * Picks a style, applies each optional setting only when it is non-null, attaches click and
     * delete intents that carry id and data, posts the result under id and returns it. A second
     * call with the same id replaces the notification that is showing. The image download runs
     * synchronously on the calling thread.
     */
    override fun showNotification(id: Int, notificationChannelId: String, data: Bundle?, title: String, message: String, alertPriority: Int, vibrate: LongArray?, sound: Int?, isCancelable: Boolean, category: String?, onlyAlertOnce: Boolean?, ongoing: Boolean?, autoCancel: Long?, loop: Boolean, colorized: Boolean?, imageContentUrl: String?, deepLink: String?): Notification {
        val bigTextStyle = NotificationCompat.BigTextStyle()
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        // The big-picture style is used only when the URL matches Patterns.WEB_URL and the
        // download decodes to a bitmap. A malformed URL, a failed request or bytes that are not an
        // image all fall back to the big-text style, so a bad image URL never stops the
        // notification from posting.
        val notificationBuilder = if (imageContentUrl != null && Patterns.WEB_URL.matcher(imageContentUrl).matches()) {
            val bitmap = downloadBitmap(imageContentUrl)
            if (bitmap != null) {
                bigPictureStyle.bigPicture(bitmap)
                NotificationCompat.Builder(context, notificationChannelId)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setPriority(alertPriority)
                            .setColor(contextServices.getColor(ColorIds.swiggy_orange))
                            .setSmallIcon(DrawableIds.swiggy_notification_white)
                            .setStyle(bigPictureStyle)
            } else {
                NotificationCompat.Builder(context, notificationChannelId)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setPriority(alertPriority)
                    .setColor(contextServices.getColor(ColorIds.swiggy_orange))
                    .setSmallIcon(DrawableIds.swiggy_notification_white)
                    .setStyle(bigTextStyle)
            }
        } else {
            NotificationCompat.Builder(context, notificationChannelId)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(alertPriority)
                .setColor(contextServices.getColor(ColorIds.swiggy_orange))
                .setSmallIcon(DrawableIds.swiggy_notification_white)
                .setStyle(bigTextStyle)
        }
        // On API 26 and up, sound and vibration come from the channel's settings, so these builder
        // values only affect older devices.
        if (vibrate != null) {
            notificationBuilder.setVibrate(vibrate)
        }
        if (sound != null) {
            notificationBuilder.setSound(getSoundUri(sound))
        }
        // With true, a tap removes the notification from the shade; setAutoCancel is always
        // called, so false is applied explicitly.
        notificationBuilder.setAutoCancel(isCancelable)
        category?.let { notificationBuilder.setCategory(it) }
        onlyAlertOnce?.let { notificationBuilder.setOnlyAlertOnce(it) }
        // The value is in milliseconds; the system cancels the notification when it runs out. The
        // handler passes timeExpiry here for a few types only.
        autoCancel?.let { notificationBuilder.setTimeoutAfter(it) }
        ongoing?.let { notificationBuilder.setOngoing(it) }
        colorized?.let { notificationBuilder.setColorized(it) }
        // SDK_INT > R (30) means API 31 and up. From API 31 an app may not start an activity from a
        // receiver or service launched by a notification tap, so there the tap opens the app's
        // launch intent directly instead of going through the broadcast receiver.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            // deepLink is nullable. Uri.parse(null) throws, and that exception is caught and
            // logged, so the launch intent is still used, just without data.
            val launchIntent = appInitHost.getLaunchIntent().apply {
                action = "in.swiggy.deliveryapp.notificationClicked"
                try {
                    setData(Uri.parse(deepLink))
                } catch (e: Exception) {
                    e.logError()
                }
            }
            // The receiver reads these two extra keys, and dispatchAction reads the bundle; the
            // key strings have to match across all of them.
            launchIntent.putExtra("notificationId", id)
            launchIntent.putExtra("notificationBundle", data)
            // Every click and delete intent in this class takes a fresh counter value, so no two
            // calls here pass the same first argument.
            val pendingIntent = contextServices.createPendingIntent(nextNotificationId(), launchIntent, null)
            notificationBuilder.setContentIntent(pendingIntent)
        } else {
            // Below API 31 the tap sends an implicit intent with the action that init's receiver
            // filters on, so the tap reaches notificationsBroadcastReceiver.
            val intent = Intent("in.swiggy.deliveryapp.notificationClicked")
            intent.putExtra("notificationId", id)
            intent.putExtra("notificationBundle", data)
            val pendingIntent =
                    contextServices.createPendingIntent(nextNotificationId(), intent, null)
            notificationBuilder.setContentIntent(pendingIntent)
        }
        // The delete intent follows the same API split as the click intent, with the dismissed
        // action in place of the clicked one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            val launchIntent = appInitHost.getLaunchIntent().apply {
                action = "in.swiggy.deliveryapp.notificationDismissed"
                try {
                    setData(Uri.parse(deepLink))
                } catch (e: Exception) {
                    e.logError()
                }
            }
            launchIntent.putExtra("notificationId", id)
            launchIntent.putExtra("notificationBundle", data)
            val pendingIntent = contextServices.createPendingIntent(nextNotificationId(), launchIntent, null)
            notificationBuilder.setDeleteIntent(pendingIntent)
        } else {
            val intent = Intent("in.swiggy.deliveryapp.notificationDismissed")
            intent.putExtra("notificationId", id)
            intent.putExtra("notificationBundle", data)
            val pendingIntent = contextServices.createPendingIntent(nextNotificationId(), intent, null)
            notificationBuilder.setDeleteIntent(pendingIntent)
        }
        val notification = notificationBuilder.build()
        // FLAG_INSISTENT makes the sound repeat until the notification is opened or cancelled. It
        // is set on the built Notification because the flag is added to the object after build.
        if (loop){
            notification.flags = notification.flags or Notification.FLAG_INSISTENT
        }
        // The built notification is also returned, so a caller can reuse the same object.
        notifyNotification(id, notification)
        return notification
    }

    /**
     * Posts a chat notification with a custom collapsed layout holding the title, message and up
     * to two avatar icons. Unlike showNotification, it uses the broadcast click and delete intents
     * on every API level. The avatar downloads run synchronously on the calling thread, one per
     * valid URL.
     */
    override fun showChatNotification(id: Int, notificationChannelId: String, data: Bundle?, title: String, message: String, alertPriority: Int, vibrate: LongArray?, sound: Int?, isCancelable: Boolean, category: String?, onlyAlertOnce: Boolean?, ongoing: Boolean?, autoCancel: Long?, loop: Boolean, colorized: Boolean?, imageContentUrl: List<String>?): Notification {
        val notificationBuilder = NotificationCompat.Builder(context, notificationChannelId)
                                            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                                            .setContentTitle(title)
                                            .setContentText(message)
                                            .setPriority(alertPriority)
                                            .setColor(contextServices.getColor(ColorIds.swiggy_orange))
                                            .setSmallIcon(DrawableIds.swiggy_notification_white)

        timber.log.Timber.d("inside show chat notification")
        // The collapsed layout is inflated from this app's own package resources, and the text
        // views are filled from title and message.
        val collapsedView = RemoteViews("in.swiggy.deliveryapp", LayoutIds.custom_chat_notification_collapsed).apply {
            setTextViewText(ViewIds.content_title, title)
            setTextViewText(ViewIds.content_text, message)
            // A blank message hides the second line, so a title-only chat does not leave an empty
            // row.
            if (message.isNullOrBlank()) {
                setViewVisibility(ViewIds.content_text, View.GONE)
            }
        }

        notificationBuilder.setCustomContentView(collapsedView)

        if (vibrate != null) {
            notificationBuilder.setVibrate(vibrate)
        }
        if (sound != null) {
            notificationBuilder.setSound(getSoundUri(sound))
        }
        notificationBuilder.setAutoCancel(isCancelable)
        category?.let { notificationBuilder.setCategory(it) }
        onlyAlertOnce?.let { notificationBuilder.setOnlyAlertOnce(it) }
        autoCancel?.let { notificationBuilder.setTimeoutAfter(it) }
        ongoing?.let { notificationBuilder.setOngoing(it) }
        colorized?.let { notificationBuilder.setColorized(it) }

        // The click and delete intents have the same extras as in showNotification, so
        // dispatchAction handles chat and push taps through one path.
        val intent = Intent("in.swiggy.deliveryapp.notificationClicked")
        intent.putExtra("notificationId", id)
        intent.putExtra("notificationBundle", data)
        val pendingIntent =
                contextServices.createPendingIntent(nextNotificationId(), intent, null)
        notificationBuilder.setContentIntent(pendingIntent)

        val dismissIntent = Intent("in.swiggy.deliveryapp.notificationDismissed")
        dismissIntent.putExtra("notificationId", id)
        dismissIntent.putExtra("notificationBundle", data)
        val dismissPendingIntent = contextServices.createPendingIntent(nextNotificationId(), dismissIntent, null)
        notificationBuilder.setDeleteIntent(dismissPendingIntent)

        val notification = notificationBuilder.build()
        // The views belong to the built notification, so icons set here still show up.
        imageContentUrl?.run {
            // Only the first two URLs are used. For example, three avatars show the first two; one
            // avatar shows it in icon 1, and icon 2 gets the fallback drawable.
            val firstImageUrl = imageContentUrl.getOrNull(0)
            val secondImageUrl = imageContentUrl.getOrNull(1)

            bindIconView(firstImageUrl, ViewIds.notification_icon_1, collapsedView)
            bindIconView(secondImageUrl, ViewIds.notification_icon_2, collapsedView)

            // When a second valid avatar is present, icon 1 is dimmed to alpha 75 out of 255,
            // which sets the two icons apart.
            if(secondImageUrl != null && Patterns.WEB_URL.matcher(secondImageUrl).matches()){
                collapsedView.setInt(ViewIds.notification_icon_1, "setAlpha", 75)
            }
        }

        if (loop){
            notification.flags = notification.flags or Notification.FLAG_INSISTENT
        }
        notifyNotification(id, notification)
        return notification
    }

    /**
     * The same processor as getActions.
     */
    override fun observeNotificationActions(): io.reactivex.Flowable<NotificationAction<Any>> =
            actionProcessor

    /**
     * Removes any click handler registered for this id before cancelling, so a later tap on a
     * reused id does not reach an old handler.
     */
    override fun dismiss(id: Int) {
        actionHandlers.remove(id)
        notificationManager.cancel(id)
    }

    /**
     * Creates one channel with optional sound, vibration and do-not-disturb bypass. Android
     * ignores repeat calls that change the sound or vibration of an id that already exists, so new
     * settings need a new id.
     */
    override fun createNotificationChannel(channelId: String, channelName: String, importance: Int,
                                           sound: Int?, vibrate: LongArray?, bypassDnd: Boolean?) {
        // Before API 26 there are no channels, so nothing happens there and each notification's
        // builder settings apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                sound?.let {
                    val audioAttributes = AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    // The sound is a raw resource URI from getSoundUri, tagged as notification
                    // audio.
                    setSound(getSoundUri(it), audioAttributes)
                }
                // Vibration is turned on only when a pattern is given; otherwise the channel keeps
                // the system default.
                vibrate?.let {
                    enableVibration(true)
                    vibrationPattern = it
                }
                bypassDnd?.let {
                    setBypassDnd(it)
                }
            }
            // This must run after deleteStaleChannels in init, or the channels just created could
            // be removed in the same pass.
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Returns the processor typed as such, so callers can also call onNext on the same stream the
     * receiver feeds. A PublishProcessor does not replay, so subscribers only see actions emitted
     * after they subscribe.
     */
    override fun getActions(): io.reactivex.processors.PublishProcessor<NotificationAction<Any>> {
        return actionProcessor
    }


    /**
     * Run once before any notification is posted. It registers the receiver that turns taps and
     * dismissals into actions, starts the two event subscriptions, clears channels that are not
     * kept, and creates the fixed channel set.
     */
    override fun init() {
        val filter = IntentFilter()
        filter.addAction("in.swiggy.deliveryapp.notificationClicked")
        filter.addAction("in.swiggy.deliveryapp.notificationDismissed")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app's own package.
        ContextCompat.registerReceiver(context, notificationsBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // Notification events are handled on the computation scheduler, so the image download in
        // showNotification runs off the main thread. LoggingSubscriber is the subscriber type used
        // for both streams.
        notificationSyncService.observeEvents()
            .subscribeOn(rxSchedulers.computation()).observeOn(rxSchedulers.computation())
            .subscribeWith(object : LoggingSubscriber<EventMessage<Any>>() {
                override fun onNext(event: EventMessage<Any>) {
                    handleNotificationEvent(event)
                }
            })

        // Chat events follow the same threading as push events, and they go to handleChatEvent.
        chatSyncService.observeEvents()
            .subscribeOn(rxSchedulers.computation())
            .observeOn(rxSchedulers.computation())
            .subscribeWith(object : LoggingSubscriber<EventMessage<Any>>() {
                override fun onNext(event: EventMessage<Any>) {
                    handleChatEvent(event)
                }
            })

        // Any channel created below that is not in the keep set, such as the chat and library
        // channels, is deleted here and created again every time init runs.
        deleteStaleChannels()

        createNotificationChannel(NOTIFICATION_CHANNEL_IMPORTANT, NOTIFICATION_NAME_IMPORTANT, NotificationManager.IMPORTANCE_DEFAULT)

        createNotificationChannel(NOTIFICATION_CHANNEL_FOOD_PREPARED, NOTIFICATION_NAME_FOOD_PREPARED, NotificationManager.IMPORTANCE_HIGH, RawResources.food_prepared, NotificationConfig.defaultVibrationPattern)

        // Order, unassign and chat alerts use the alert vibration pattern and ask to bypass
        // do-not-disturb.
        createNotificationChannel(NOTIFICATION_CHANNEL_ORDER_ALERTS, NOTIFICATION_NAME_ORDER_ALERTS, NotificationManager.IMPORTANCE_HIGH,
                RawResources.tring_ringtone, NotificationConfig.alertVibrationPattern, true)

        createNotificationChannel(NOTIFICATION_CHANNEL_UNASSIGN_ALERT, NOTIFICATION_NAME_UNASSIGN_ALERT, NotificationManager.IMPORTANCE_HIGH,
                RawResources.unassign_alarm, NotificationConfig.alertVibrationPattern, true)

        createNotificationChannel(NOTIFICATION_CHANNEL_CHAT, NOTIFICATION_NAME_CHAT, NotificationManager.IMPORTANCE_HIGH,
                RawResources.chat_notification, NotificationConfig.alertVibrationPattern, true)

        createNotificationChannel(NOTIFICATION_CHANNEL_GENERAL, NOTIFICATION_NAME_GENERAL, NotificationManager.IMPORTANCE_DEFAULT)

        // The marketing channel is created through the CleverTap SDK on every API level and has no
        // custom sound.
        CleverTapAPI.createNotificationChannel(context.applicationContext, NOTIFICATION_CHANNEL_CLEVERTAP_MARKETING, "Marketing","clevertap related notifications", NotificationManager.IMPORTANCE_MAX, true)

        // The variant with a sound file name is called only from API 26 up; below that, the same
        // two channels are created without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CleverTapAPI.createNotificationChannel(context.applicationContext, NOTIFICATION_CHANNEL_CLEVERTAP_EARNINGS, "Earnings", "clevertap related notifications", NotificationManager.IMPORTANCE_MAX, true, "coin_fall.mp3")
            CleverTapAPI.createNotificationChannel(context.applicationContext, NOTIFICATION_CHANNEL_CLEVERTAP_IMPORTANT, "Important", "clevertap related notifications", NotificationManager.IMPORTANCE_MAX, true, "doorbell.mp3")
        }else {
            CleverTapAPI.createNotificationChannel(context.applicationContext, NOTIFICATION_CHANNEL_CLEVERTAP_EARNINGS, "Earnings", "clevertap related notifications", NotificationManager.IMPORTANCE_MAX, true)
            CleverTapAPI.createNotificationChannel(context.applicationContext, NOTIFICATION_CHANNEL_CLEVERTAP_IMPORTANT, "Important", "clevertap related notifications", NotificationManager.IMPORTANCE_MAX, true)
        }
    }

    /**
     * Deletes every channel whose id is not in the keep set and does not contain "upload" in any
     * case. For example, "UploadProgress" is kept, "deChat4661" is deleted, and "important" is
     * kept.
     */
    private fun deleteStaleChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                notificationManager.getNotificationChannels()?.forEach {
                    val channelToKeep = setOf(
                            NOTIFICATION_CHANNEL_IMPORTANT,
                            NOTIFICATION_CHANNEL_ORDER_ALERTS,
                            NOTIFICATION_CHANNEL_GENERAL,
                            NOTIFICATION_CHANNEL_UNASSIGN_ALERT,
                            NOTIFICATION_CHANNEL_FOOD_PREPARED
                    )
                    // The id null check comes first because the platform list is typed as nullable
                    // in Kotlin.
                    if (null != it?.id && !channelToKeep.contains(it.id) && !it.id.contains("upload",true)) {
                        notificationManager.deleteNotificationChannel(it.id)
                    }
                }
            } catch (e: NullPointerException) {
                // Only a NullPointerException is caught. Its text is sent to analytics and the
                // rest of the channel list is not processed.
                recordChannelDeleteFailure(e.toString())
            }
        }
    }

    private fun getSoundUri(notificationResource: Int) : Uri
        = "android.resource://${context.packageName}/${notificationResource}".toUri()

    /**
     * Opens the connection through the New Relic instrumentation wrapper, reads the whole body and
     * decodes it as a bitmap. Any Throwable is logged and turns into null, so callers only have to
     * check for null. The call blocks until the download finishes.
     */
    private fun downloadBitmap(url: String): Bitmap? {
        return try {
            val connection = URLConnectionInstrumentation.openConnection(URL(url).openConnection()) as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                // use closes the stream even when decoding throws; decodeStream returns null when
                // the bytes are not an image.
                input.use { BitmapFactoryInstrumentation.decodeStream(it) }
            } finally {
                // The connection is released on success and on failure; an exception still reaches
                // the outer catch.
                connection.disconnect()
            }
        } catch (e: Throwable) {
            e.logError()
            null
        }
    }

    /**
     * Reads imageContentUrl from the JSON text in meta. A meta that is null, is not a JSON object,
     * or lacks the key makes the call throw, and the empty fallback is returned instead.
     */
    private fun extractImageUrl(data: NotificationData) : String {
        return try {
            val meta = data.meta
            val json = JSONObject(meta)
            json.getString("imageContentUrl")!!
        } catch (e: Exception) {
            ""
        }

    }

    /**
     * Click callbacks keyed by notification id. dispatchAction runs the one stored for a clicked
     * id, and dismiss removes it.
     */
    private val actionHandlers:MutableMap<Int, (NotificationAction<Any>) -> Unit> = HashMap()

    /**
     * Receives both broadcast actions, rebuilds a NotificationAction from the extras, and hands it
     * first to the processor and then to dispatchAction.
     */
    private val notificationsBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            timber.log.Timber.d("$$$$ onrecieve with action " + intent?.action)
            // -1 marks an intent with no id extra, or a null intent.
            val notificationId = intent?.getIntExtra("notificationId", -1) ?: -1
            val data = intent?.getBundleExtra("notificationBundle")
            // Any action other than the two known ones is treated as a click.
            val action: NotificationActionType = when (intent?.action) {
                "in.swiggy.deliveryapp.notificationDismissed" -> {
                    (NotificationActionType.DISMISSED)
                }
                "in.swiggy.deliveryapp.notificationClicked" -> {
                    timber.log.Timber.d("$$$$ notification action click happening")
                    (NotificationActionType.CLICKED)
                }
                else -> {
                    timber.log.Timber.d("$$$$ I m coming here")
                    (NotificationActionType.CLICKED)
                }
            }

            // Intents without an id are dropped, so no action, handler or analytics event comes
            // from them.
            if (notificationId != -1) {
                val notificationAction =
                        NotificationAction<Any>(notificationId, action, data ?: Bundle())
                // Subscribers to the processor see the action before the restart and handler in
                // dispatchAction run. A missing bundle is replaced by an empty one, so data is
                // never null.
                actionProcessor.onNext(notificationAction)
                dispatchAction(notificationAction)
            }
        }
    }

    /**
     * Runs inside runSafely. A click restarts the app through AppUtils with the action and then
     * runs the id's handler. For both clicks and dismissals it records analytics, using the chat
     * or push fields depending on the type stored under "notificationData".
     */
    private fun dispatchAction(action: NotificationAction<Any>) {
        runSafely {
            val handler = actionHandlers[action.notificationId]
            val dataBundle = action.data as Bundle?
            val entityData = dataBundle?.getParcelable<Parcelable>("notificationData")

            val type = action.type
            // Dismissals skip the restart and the handler and only reach the analytics branch
            // below.
            if (type == NotificationActionType.CLICKED) {
                AppUtils.restartApp(contextServices, action, true)
                handler?.invoke(action)
            }

            // Chat entities are checked first. Otherwise the same key is read as NotificationData,
            // and if nothing is stored under it, no analytics event is sent.
            if(entityData is ChatEntity){
                recordChatClick(entityData, type == NotificationActionType.CLICKED)
            } else if (dataBundle != null) {
                val data = dataBundle.getParcelable<NotificationData>("notificationData")
                if(data != null){
                    recordNotificationClick(data, type == NotificationActionType.CLICKED)
                }
            }
        }
    }

    /**
     * Only NotificationData whose source is "fcm" is shown; any other payload or source is
     * ignored.
     */
    private fun handleNotificationEvent(notificationEvent: EventMessage<Any>) {
        val data = notificationEvent.data
        if (data is NotificationData) {
            if (data.source == "fcm") {
                handleNotificationData(data)
            }
        }
    }

    /**
     * Each type (deepLinkUrl) maps to a fixed notification id, so a newer push of the same type
     * replaces the one already shown. Unknown types all share 835 and replace each other.
     * "food_prepared" and "FOOD_PREPARED" share 1121.
     */
    private fun handleNotificationData(data: NotificationData) {
        // Nothing is posted when showNotification is false. The CLEVERTAP_PN check at the end
        // still runs in that case.
        if (data.showNotification) {
            val title = data.title
            val body = data.message
            var timeOut: Long? = null
            // Computed before the when, because only the two not-moving types read it.
            val isBusyStatus = DeliveryUtils.isOnDutyBusyStatus(deProfileManager, entityStatusTracker)
            val id: Int
            val channel: String
            when (data.deepLinkUrl) {
                "CNR_UPDATE" -> {
                    id = 1105
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "RAIN_MODE_NOTIFICATION" -> {
                    id = 1089
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "HEATMAPS_PN" -> {
                    id = 1586
                    channel = NOTIFICATION_CHANNEL_GENERAL
                    // Only the heatmap, spiker bonus and not-moving types set a timeout; every
                    // other type stays until the user acts on it.
                    timeOut =  data.timeExpiry
                }
                "HEAT_MAP_TRIGGERED" -> {
                    id = 1137
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "SPIKER_BONUS_PN" -> {
                    id = 1842
                    channel = NOTIFICATION_CHANNEL_GENERAL
                    timeOut = data.timeExpiry
                }
                "DE_ASSISTANCE" -> {
                    id = 1057
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "DE_ASSISTANCE_V2" -> {
                    id = 2193
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "DE_NOT_MOVING_ALERT" -> {
                    // Drivers who are not on-duty-busy get no not-moving alert. The return also
                    // skips analytics, which is harmless here since the type cannot be
                    // CLEVERTAP_PN.
                    if (!isBusyStatus) return
                    id = 37425
                    channel = NOTIFICATION_CHANNEL_IMPORTANT
                    timeOut = data.timeExpiry
                }
                "DE_NOT_MOVING_WARN" -> {
                    if (!isBusyStatus) return
                    id = 33057
                    channel = NOTIFICATION_CHANNEL_IMPORTANT
                    timeOut = data.timeExpiry
                }
                "INCENTIVE_UPDATE" -> {
                    id = 1153
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "GENERAL_TRAINING" -> {
                    id = 1313
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "know_nuggets" -> {
                    id = 1297
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "food_prepared" -> {
                    id = 1121
                    // With the remote flag off, food-prepared pushes go to the important channel;
                    // with it on, they go to their own high-importance channel with its own sound.
                    channel = if (!swiggyFirebaseRemoteConfig.isEnableFoodPreparedAlert()) {
                        NOTIFICATION_CHANNEL_IMPORTANT
                    } else {
                        NOTIFICATION_CHANNEL_FOOD_PREPARED
                    }
                }
                "FOOD_PREPARED" -> {
                    id = 1121
                    channel = if (!swiggyFirebaseRemoteConfig.isEnableFoodPreparedAlert()) {
                        NOTIFICATION_CHANNEL_IMPORTANT
                    } else {
                        NOTIFICATION_CHANNEL_FOOD_PREPARED
                    }
                }
                "MYGATE_OTP" -> {
                    id = 562
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "FOOD_ISSUES" -> {
                    id = 1074
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "SLOT_SIGNUP_NEXT_WEEK" -> {
                    id = 2370
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "SLOT_SIGNUP_CURRENT_WEEK" -> {
                    id = 2114
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                "TICKETING_INCENTIVE_UPDATE" -> {
                    id = 1169
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
                else -> {
                    // For example, a "CLEVERTAP_PN" push with showNotification true lands here
                    // with id 835. It is then recorded twice: as a normal push received, and again
                    // by the CLEVERTAP_PN block.
                    id = 835
                    channel = NOTIFICATION_CHANNEL_GENERAL
                }
            }

            // dispatchAction reads this same key to tell push data from chat data.
            val bundle = Bundle()
            bundle.putParcelable("notificationData", data)

            // alertPriority -1 is NotificationCompat.PRIORITY_LOW. For example, a "HEATMAPS_PN"
            // push posts under id 1586 on the general channel, is cancelable, and is removed after
            // data.timeExpiry milliseconds when that value is non-null.
            showNotification(id = id, notificationChannelId = channel, data = bundle, title = title, message = body,
                    alertPriority = -1, isCancelable = true, autoCancel = timeOut,
                    imageContentUrl = extractImageUrl(data),
                    deepLink = data.deepLink
            )
            // Both events are recorded after posting; recordClevertapImpression is called with its
            // default of false here.
            recordPnReceived(data)
            recordClevertapImpression(data)
        }

        // This check is separate from showNotification, so CLEVERTAP_PN data records its sent
        // event and its clicked-variant impression even when nothing is posted.
        if(data.deepLinkUrl == "CLEVERTAP_PN"){
            recordClevertapSent(data)
            recordClevertapImpression(data, true)
        }
    }

    /**
     * Only ChatEntity payloads are handled; anything else on the chat stream is ignored.
     */
    private fun handleChatEvent(eventMessage: EventMessage<Any>) {
        val eventData = eventMessage.data
        if (eventData is ChatEntity) {
            handleChatNotification(eventData)
        }
    }

    private fun handleChatNotification(notificationData: ChatEntity) {
        timber.log.Timber.d("inside handle chat notification")
        // The notification already under the chat id is cancelled first, so each chat is posted as
        // a new notification rather than as an update of the old one.
        notificationManager.cancel(1329)
        val title = notificationData.title
        val body = notificationData.body
        val bundle = Bundle()
        bundle.putParcelable("notificationData", notificationData)
        // Every chat shares id 1329 on the chat channel with high priority, so only the latest
        // chat is ever shown. The avatar URLs become the two icons.
        showChatNotification(id = 1329, notificationChannelId = NOTIFICATION_CHANNEL_CHAT, data = bundle, title = title, message = body,
                alertPriority = NotificationCompat.PRIORITY_HIGH, isCancelable = true, autoCancel = null,
                imageContentUrl = notificationData.avatarUrls)
        // The received event is recorded after posting; its fields come from the chat entity, not
        // from NotificationData.
        recordChatReceived(notificationData)
    }

    /**
     * A valid URL makes the icon visible and shows the downloaded bitmap, or the assistance_de
     * drawable if the download fails.
     */
    private fun bindIconView(imageUrl: String?, viewId: Int, collapsedView: RemoteViews) {
        if (imageUrl != null && Patterns.WEB_URL.matcher(imageUrl).matches()){
            collapsedView.setViewVisibility(viewId, View.VISIBLE)
            val bitmap = downloadBitmap(imageUrl)
            if (bitmap != null) {
                collapsedView.setImageViewBitmap(viewId, bitmap)
            } else {
                collapsedView.setImageViewResource(viewId, DrawableIds.assistance_de)
            }
        } else {
            // An invalid or missing URL only sets the fallback drawable and leaves visibility as
            // the layout defines it.
            collapsedView.setImageViewResource(viewId, DrawableIds.assistance_de)
        }

    }

    /**
     * notify runs inside runSafely; a second notify with the same id replaces the notification
     * already shown.
     */
    private fun notifyNotification(id: Int, notification: Notification) {
        runSafely {
            notificationManager.notify(id, notification)
        }
    }

    /**
     * incrementAndGet is atomic, so calls from the computation threads and from the caller's
     * thread still get distinct values.
     */
    private fun nextNotificationId() = notificationIdCounter.incrementAndGet()

    // Analytics values are capped at 128 characters; empty values are dropped.
    private fun truncateValue(value: String?): String? {
        // For example, a 200-character title is sent as its first 128 characters, and "" or null
        // is sent as null.
        if (value == null || value.isEmpty()) return null
        return value.take(128)
    }

    /**
     * Records a push-received impression whose f1–f8 layout matches recordNotificationClick, so
     * received and clicked events for one push can be joined on the same fields.
     */
    private fun recordPnReceived(data: NotificationData) {
        val properties = HashMap<String, String?>()
        properties["sn"] = "notification-center"
        properties["on"] = "push-notification"
        properties["ov"] = "pn_received"
        properties["f1"] = truncateValue(data.generatedAt.toString())
        properties["f2"] = truncateValue(data.title)
        properties["f3"] = truncateValue(data.message)
        properties["f4"] = truncateValue(data.deepLinkUrl)
        properties["f5"] = truncateValue(data.meta)
        properties["f6"] = truncateValue(data.deepLink)
        properties["f7"] = truncateValue(data.messageId)
        // Records whether the app was foreground or background at the time, through the host's app
        // state enum name.
        properties["f8"] = truncateValue(appInitHost.getAppState().name)
        analyticsTracker.recordEvent("impression", properties)
    }

    /**
     * Same fields as recordPnReceived, but with a different ov value, so library-driven pushes can
     * be counted apart from other pushes.
     */
    private fun recordClevertapSent(data: NotificationData) {
        val properties = HashMap<String, String?>()
        properties["sn"] = "notification-center"
        properties["on"] = "push-notification"
        properties["ov"] = "clevertap_pn_received"
        properties["f1"] = truncateValue(data.generatedAt.toString())
        properties["f2"] = truncateValue(data.title)
        properties["f3"] = truncateValue(data.message)
        properties["f4"] = truncateValue(data.deepLinkUrl)
        properties["f5"] = truncateValue(data.meta)
        properties["f6"] = truncateValue(data.deepLink)
        properties["f7"] = truncateValue(data.messageId)
        properties["f8"] = truncateValue(appInitHost.getAppState().name)
        analyticsTracker.recordEvent("impression", properties)
    }

    /**
     * Records a chat received impression. f4 is "1" or "0" for multiple unread conversations.
     * Unlike the other fields, f5 holds all avatar URLs joined with commas without truncation, and
     * it is left out entirely when the list is null.
     */
    private fun recordChatReceived(chatEntity: ChatEntity) {
        val properties = HashMap<String, String?>()
        properties["sn"] = "notification-center"
        properties["on"] = "push-notification"
        properties["ov"] = "pn_received"
        properties["f1"] = truncateValue(chatEntity.messageId)
        properties["f2"] = truncateValue(chatEntity.title)
        properties["f3"] = truncateValue(chatEntity.body)
        properties["f4"] = if(chatEntity.hasMultipleUnreadConversations) "1" else "0"
        chatEntity.avatarUrls?.let {
            properties["f5"] = it.joinToString(",")
        }
        properties["f6"] = truncateValue(chatEntity.conversationId)
        // A null conversationType becomes "", which truncateValue then turns into null.
        properties["f7"] = truncateValue((chatEntity.conversationType ?: ""))
        properties["f8"] = truncateValue(appInitHost.getAppState().name)
        analyticsTracker.recordEvent("impression", properties)
    }

    /**
     * Records a click or dismiss for push data with the same fields as the received event; ov
     * tells the two apart, and the event name is "click" for both.
     */
    private fun recordNotificationClick(notificationData: NotificationData, isClicked: Boolean) {
        val properties = HashMap<String, String?>()
        properties["sn"] = "notification-center"
        properties["on"] = "push-notification"
        properties["ov"] = if (isClicked) "pn_action" else "pn_dismiss"
        properties["f1"] = truncateValue(notificationData.generatedAt.toString())
        properties["f2"] = truncateValue(notificationData.title)
        properties["f3"] = truncateValue(notificationData.message)
        properties["f4"] = truncateValue(notificationData.deepLinkUrl)
        properties["f5"] = truncateValue(notificationData.meta)
        properties["f6"] = truncateValue(notificationData.deepLink)
        properties["f7"] = truncateValue(notificationData.messageId)
        properties["f8"] = truncateValue(appInitHost.getAppState().name)
        analyticsTracker.recordEvent("click", properties)
    }

    /**
     * Records a second impression keyed by messageId in the "on" slot, with the notification's
     * display metadata in f1–f8. Passing true switches ov to the clevertap variant used for
     * CLEVERTAP_PN data.
     */
    private fun recordClevertapImpression(notificationData: NotificationData, wasClicked: Boolean = false) {
        val properties = HashMap<String, String?>()
        properties["sn"] = "notification-center"
        properties["on"] = truncateValue(notificationData.messageId)
        properties["ov"] = if (wasClicked) "clevertap_received_1" else "pn_received_1"
        properties["f1"] = truncateValue(notificationData.notificationId?.toString())
        properties["f2"] = truncateValue(notificationData.label)
        properties["f3"] = truncateValue(notificationData.category)
        properties["f4"] = truncateValue(notificationData.importance)
        properties["f5"] = truncateValue(notificationData.showRunningTimer)
        properties["f6"] = truncateValue(notificationData.tag)
        properties["f7"] = truncateValue(notificationData.persistence)
        properties["f8"] = truncateValue(notificationData.expiryTimestamp?.toString())
        analyticsTracker.recordEvent("impression", properties)
    }

    /**
     * The chat counterpart of recordNotificationClick. Its fields match recordChatReceived, and
     * only ov and the event name differ.
     */
    private fun recordChatClick(chatEntity: ChatEntity, isClicked: Boolean) {
        val properties = HashMap<String, String?>()
        properties["sn"] = "notification-center"
        properties["on"] = "push-notification"
        properties["ov"] = if (isClicked) "pn_action" else "pn_dismiss"
        properties["f1"] = truncateValue(chatEntity.messageId)
        properties["f2"] = truncateValue(chatEntity.title)
        properties["f3"] = truncateValue(chatEntity.body)
        properties["f4"] = if(chatEntity.hasMultipleUnreadConversations) "1" else "0"
        chatEntity.avatarUrls?.let {
            properties["f5"] = it.joinToString(",")
        }
        properties["f6"] = truncateValue(chatEntity.conversationId)
        properties["f7"] = truncateValue((chatEntity.conversationType ?: ""))
        properties["f8"] = truncateValue(appInitHost.getAppState().name)
        analyticsTracker.recordEvent("click", properties)
    }

    /**
     * Sends the exception text as f1 without truncation, under the impression event name.
     */
    private fun recordChannelDeleteFailure(message: String) {
        val properties = HashMap<String, String?>()
        properties["sn"] = "notification-center"
        properties["on"] = "push-notification"
        properties["ov"] = "failed_to_delete_notification_channel"
        properties["f1"] = message
        analyticsTracker.recordEvent("impression", properties)
    }
}
