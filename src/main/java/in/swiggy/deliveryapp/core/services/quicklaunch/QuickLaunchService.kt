/*
 * Shows a draggable floating bubble over other apps while the host app is in the background and
 * the duty profile reports ON_DUTY. onCreate injects dependencies and enters the foreground. The
 * first start command calls initialize, which reads screen metrics and subscribes to app lifecycle
 * events and profile status. A background event adds the bubble through WindowManager, and a
 * foreground event removes it. Touches drag the bubble, release snaps it to an edge with a
 * damped-spring animation, and a timer dims it after a delay. The serviceStarted flag gates layout
 * updates, docked records which edge the bubble sits on, and taps call the app restart helper.
 */
package `in`.swiggy.deliveryapp.core.services.quicklaunch

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import androidx.core.view.GestureDetectorCompat
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.R.layout as LayoutIds
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.initialize.ActivityLifecycleInitializer
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.services.foreground.ForegroundNotificationManager
import `in`.swiggy.deliveryapp.core.utils.AppUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.ceil

class QuickLaunchService : Service(), View.OnTouchListener {

    @Inject
    lateinit var foregroundNotificationManager: ForegroundNotificationManager

    @Inject
    lateinit var contextUtils: ContextUtils

    @Inject
    lateinit var deProfileManager: ProfileConfig

    @Inject
    lateinit var initializer: ActivityLifecycleInitializer

    /**
     * Horizontal snap zone width, set to a third of the screen width, for example 360 on a
     * 1080-pixel-wide display.
     */
    private var edgeThreshold = 0
    /**
     * True while the bubble rests on the left edge; the animate methods read it to decide whether
     * a spring animation or a direct jump is needed.
     */
    private var docked = true
    /**
     * Set only after the bubble view has been added in startBubble; updateLayout does nothing
     * until then, and initialize returns early once it is true.
     */
    private var serviceStarted = false
    /**
     * Pending dim-out timer; kept so a touch or a new schedule can cancel it, leaving at most one
     * pending.
     */
    private var fadeTimer: Disposable? = null

    private lateinit var windowManager: WindowManager
    private lateinit var floatingBubbleView: RelativeLayout
    private lateinit var gestureDetector: GestureDetectorCompat
    private val screenSize = Point()
    /**
     * Raw screen point where the current gesture began; ACTION_MOVE and ACTION_UP measure their
     * drag distances from it.
     */
    private var touchDownPoint = Point()
    private var initialPosition = Point()

    /**
     * Constant true, so the window gravity is LEFT and ACTION_MOVE adds the finger's x delta
     * directly.
     */
    private val snapToLeft = true

    private val delayMillis = 500L
    private val disposables = CompositeDisposable()
    private val animDuration = 500L
    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Recomputes the screen size and threshold after rotation, then re-docks the bubble on the
     * left edge.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initialize()
        if (::windowManager.isInitialized && ::floatingBubbleView.isInitialized) {
            windowManager.defaultDisplay.getSize(screenSize)
            edgeThreshold = screenSize.x / 3

            val params = floatingBubbleView.layoutParams as WindowManager.LayoutParams
            // Landscape pins the bubble at the bottom, minus its height and the status bar
            // allowance; portrait puts it a third of the way down.
            params.y = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenSize.y - (floatingBubbleView.getHeight() + statusBarOffset())
            } else {
                screenSize.y / 3
            }
            updateLayout(params)
            // With x = 0 and no direction given, snapToEdge takes the left branch because 0 never
            // exceeds edgeThreshold.
            snapToEdge(0)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The companion flag lets other code query isRunning without binding to the service.
        serviceRunning = true
        (applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
        startForeground(
            290,
            foregroundNotificationManager.createCustomNotification(
                290,
                "Acme Shortcut",
                ""
            )
        )
        // Prepares the lifecycle observer that observeAppState subscribes to later.
        initializer.initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceRunning = false
        removeBubbleView()
        // Stops the lifecycle and profile subscriptions so they can no longer add views or call
        // stopSelf after destruction.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        cancelFadeTimer()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the first delivered start command sets up the observers; later start commands skip
        // this block.
        if (intent != null && startId == 1) {
            initialize()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Consumes every event by returning true, and forwards each event to the gesture detector for
     * tap handling.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val params = floatingBubbleView.layoutParams as WindowManager.LayoutParams

        val x = event.rawX.toInt()
        val y = event.rawY.toInt()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Touching restores full size and opacity and cancels any pending dim-out.
                showBubble()

                touchDownPoint.set(x, y)
                initialPosition.set(params.x, params.y)
            }

            MotionEvent.ACTION_UP -> {
                val xDiff = x - touchDownPoint.x

                // Clamps the new top so the bubble stays on screen. For example, with a
                // 2000-pixel-tall screen, a 150-pixel bubble and a 69-pixel offset, 1900 becomes
                // 2000 - 219 = 1781, and a negative value becomes 0.
                val newYPos = initialPosition.y + (y - touchDownPoint.y)
                val yDiff = when {
                    newYPos < 0 -> 0
                    floatingBubbleView.getHeight() + statusBarOffset() + newYPos > screenSize.y -> screenSize.y - (
                        floatingBubbleView.getHeight() +
                            statusBarOffset()
                        )
                    else -> newYPos
                }

                params.y = yDiff
                // A leftward drag sets diffSign to true, which widens the zone that snaps to the
                // left; see snapToEdge.
                snapToEdge(x, xDiff < 0)
            }

            MotionEvent.ACTION_MOVE -> {
                val xDiff = x - touchDownPoint.x
                val yDiff = y - touchDownPoint.y
                params.x =
                    if (snapToLeft) initialPosition.x + xDiff else initialPosition.x - xDiff
                params.y = initialPosition.y + yDiff

                updateLayout(params)
            }
        }
        if (::gestureDetector.isInitialized) {
            gestureDetector.onTouchEvent(event)
        }

        return true
    }

    /**
     * Builds the overlay window and the tap detector; startBubble wraps this call so that failures
     * stop the service.
     */
    private fun addBubbleView() {
        // Create the bubble views
        floatingBubbleView = (
            LayoutInflater.from(this)
                .inflate(LayoutIds.floating_icon, null) as RelativeLayout
            ).apply {
                setOnTouchListener(this@QuickLaunchService)
            }

        // Add the views to the window.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O and later require the application overlay window type for views drawn
                // over other apps.
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            },
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        )

        // Specify the bubble position
        params.gravity = Gravity.TOP or if (snapToLeft) Gravity.LEFT else Gravity.RIGHT
        params.x = 0
        params.y = screenSize.y / 3

        windowManager.addView(floatingBubbleView, params)

        // Single tap and double tap both call the same restart helper.
        gestureDetector = GestureDetectorCompat(
            applicationContext,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    AppUtils.restartApp(this@QuickLaunchService.contextUtils, null, false)
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    AppUtils.restartApp(this@QuickLaunchService.contextUtils, null, false)
                    return true
                }
            }
        )
    }

    /**
     * The attached check keeps updateViewLayout from running on a view that removeBubbleView has
     * already detached.
     */
    private fun updateLayout(params: WindowManager.LayoutParams) {
        if (!serviceStarted) {
            return
        }
        this.letSafely {
            if (floatingBubbleView.isAttachedToWindow) {
                windowManager.updateViewLayout(floatingBubbleView, params)
            }
        }
    }

    private fun initScreenMetrics() {
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getSize(screenSize)
        edgeThreshold = screenSize.x / 3
    }

    /**
     * Fixed 25 dp allowance for the status bar, rounded up to pixels; at a density of 2.75, 68.75
     * becomes 69.
     */
    private fun statusBarOffset(): Int =
        ceil((25 * applicationContext.resources.displayMetrics.density).toDouble()).toInt()

    private fun observeDutyProfile() {
        // distinctUntilChanged ignores repeated identical statuses. Any status other than ON_DUTY,
        // and any stream error, stops the service.
        deProfileManager.observeStatus().distinctUntilChanged().run {
            subscribe(
                {
                    if (it != ProfileStatus.ON_DUTY) {
                        stopSelf()
                    }
                },
                {
                    logError(it)
                    stopSelf()
                }
            ).let(disposables::add)
        }
    }

    /**
     * Returns early once the bubble has been started, so rotation after startup only refreshes
     * metrics.
     */
    private fun initialize() {
        if (serviceStarted) {
            return
        }
        initScreenMetrics()
        observeAppState()
        observeDutyProfile()
    }

    private fun startBubble() {
        try {
            addBubbleView()
            serviceStarted = true
            // The bubble is dimmed after half a second unless the user touches it.
            scheduleFadeOut(delayMillis)
        } catch (e: Throwable) {
            logError(e)
            stopSelf()
        }
    }

    private fun removeBubbleView() {
        letSafely {
            if (::floatingBubbleView.isInitialized) {
                if (::windowManager.isInitialized) {
                    windowManager.removeView(floatingBubbleView)
                }
            }
        }
    }

    private fun showBubble() {
        cancelFadeTimer()
        with(floatingBubbleView) {
            animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .start()
        }
    }

    private fun fadeOutBubble() {
        with(floatingBubbleView) {
            animate()
                .scaleX(.8f)
                .scaleY(.8f)
                .alpha(.35f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(300)
        }
    }

    /**
     * Single.timer fires off the main thread; observeOn moves fadeOutBubble onto the main thread,
     * because view animation must run there.
     */
    private fun scheduleFadeOut(delay: Long) {
        cancelFadeTimer()
        fadeTimer = Single
            .timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : DisposableSingleObserver<Long>() {
                    override fun onSuccess(t: Long) {
                        fadeOutBubble()
                    }

                    override fun onError(e: Throwable) {
                        logError(e)
                    }
                }
            )
    }

    private fun cancelFadeTimer() {
        fadeTimer?.dispose()
    }

    /**
     * Removing before adding means a repeated background event still leaves a single bubble
     * attached. The explicit == true checks treat a null flag as false.
     */
    private fun observeAppState() {
        initializer.activityLifeCycleObserver.eventStream
            .distinctUntilChanged()
            .subscribe(
                {
                    if (initializer.activityLifeCycleObserver.isForeground == true) {
                        removeBubbleView()
                    } else if (initializer.activityLifeCycleObserver.isBackgrounded == true) {
                        removeBubbleView()
                        startBubble()
                    }
                },
                {
                    logError(it)
                    stopSelf()
                }
            )
            .let(disposables::add)
    }

    /**
     * Springs only when the bubble was on the right. delta is the distance from the release point
     * to the right edge, so with a 1080-pixel screen and release at 800, x starts at -280 and
     * oscillates toward 0.
     */
    private fun animateToLeft(startX: Int) {
        val oldDocked = docked
        val params = floatingBubbleView.layoutParams as WindowManager.LayoutParams
        docked = true

        if (!oldDocked) {
            // Ticks about every 5 ms for 500 ms; onFinish forces the exact resting position
            // whatever the last tick produced.
            val anim = object : CountDownTimer(animDuration, 5) {
                val delta = screenSize.x - startX
                override fun onFinish() {
                    params.x = 0
                    updateLayout(params)
                }

                override fun onTick(millisUntilFinished: Long) {
                    val elapsed = animDuration - millisUntilFinished
                    // elapsed / 5 turns milliseconds into step counts of 0 to about 100 for
                    // springOffset.
                    params.x = 0 - springOffset(elapsed / 5, delta.toLong()).toInt()
                    updateLayout(params)
                }
            }
            anim.start()
        } else {
            params.x = 0
            updateLayout(params)
        }
    }

    /**
     * Mirrors animateToLeft. It springs only when leaving the left edge, and it rests at screen
     * width minus bubble width so the whole view stays visible.
     */
    private fun animateToRight(startX: Int) {
        val oldDocked = docked
        val params = floatingBubbleView.layoutParams as WindowManager.LayoutParams
        docked = false
        if (oldDocked) {
            val anim = object : CountDownTimer(animDuration, 5) {
                override fun onFinish() {
                    params.x = screenSize.x - floatingBubbleView.width
                    updateLayout(params)
                }

                override fun onTick(millisUntilFinished: Long) {
                    val elapsed = animDuration - millisUntilFinished
                    // At step 0 the offset equals startX, so the bubble begins that far past its
                    // resting x and then settles back with decaying oscillation.
                    params.x = screenSize.x + springOffset(
                        elapsed / 5,
                        startX.toLong()
                    ).toInt() - floatingBubbleView.width
                    updateLayout(params)
                }
            }
            anim.start()
        } else {
            params.x = screenSize.x - floatingBubbleView.width
            updateLayout(params)
        }
    }

    /**
     * With a 1080-pixel width and a 360 threshold, a leftward release goes right only when x is
     * above 720; otherwise the bubble goes right when x is above 360.
     */
    private fun snapToEdge(x: Int, diffSign: Boolean? = null) {
        if (diffSign == true) {
            if (x > screenSize.x - edgeThreshold) animateToRight(x) else animateToLeft(x)
        } else {
            if (x > edgeThreshold) animateToRight(x) else animateToLeft(x)
        }
        scheduleFadeOut(delayMillis)
    }

    // Damped oscillation used for the snap animation.
    private fun springOffset(x: Long, amp: Long): Double {
        val k = 0.055
        val omega = 0.08
        return amp * Math.exp(-k * x) * Math.cos(x * omega)
    }

    companion object {
        private var serviceRunning = false

        fun isRunning(): Boolean = serviceRunning
    }
}
