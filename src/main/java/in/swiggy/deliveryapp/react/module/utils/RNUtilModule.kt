/*
 * Exposes native Android utilities to React Native JavaScript: reading an SDK cookie, checking and
 * requesting exemption from battery optimization, resizing an image file in place, and bringing
 * the app's launch activity back to the front. Asynchronous results go back through the Promise
 * each method receives, while the battery check returns its Boolean directly. The
 * ReactApplicationContext supplies the package name, system services and activity starts, and the
 * lifecycle observer decides whether resurfacing is needed.
 */
package `in`.swiggy.deliveryapp.react.module.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.valderix.ozonesdk.OzoneSdk
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver
import java.io.File
import java.io.FileOutputStream
import java.net.MalformedURLException

@Instrumented
class RNUtilModule(
    private val context: ReactApplicationContext,
    private val activityLifeCycleObserver: ActivityLifeCycleObserver,
) : ReactContextBaseJavaModule(context) {

    /**
     * JavaScript looks this module up by the returned name, so renaming it breaks every JS caller.
     */
    override fun getName(): String {
        return "RNUtilModule"
    }

    @ReactMethod
    @Throws(MalformedURLException::class)
    fun getOzoneCookie(promise: Promise) {
        val ozoneCookie = OzoneSdk.getCookie()
        // A null or blank cookie rejects the promise, so JS callers can treat any resolved value
        // as a non-blank cookie.
        if (ozoneCookie.isNullOrBlank()) {
            promise.reject(NullPointerException("Unable to get cookie"))
        } else {
            promise.resolve(ozoneCookie)
        }
    }

    /**
     * Runs synchronously on the JS thread and hands the Boolean straight back to JavaScript, so it
     * must stay quick.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isIgnoreBatteryOptimizationEnabled(): Boolean {
        // The PowerManager check is skipped below API 23, which always report the app as
        // exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }

        val pwrm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val name = context.packageName
        return pwrm.isIgnoringBatteryOptimizations(name)
    }

    @SuppressLint("BatteryLife")
    @ReactMethod
    fun requestIgnoreBatteryOptimization() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        try {
            val name = context.packageName
            val pwrm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // The settings prompt opens only while the app is not yet exempt, so calls after the
            // user agrees do nothing.
            if (!pwrm.isIgnoringBatteryOptimizations(name)) {
                val intent = Intent()
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:$name")
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (ce: Exception) {
            ce.logError()
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log(ce.message ?: "Unknown error message")
            crashlytics.recordException(ce)
        }
    }

    @ReactMethod
    fun resizeImage(imagePath: String, width: Int, height: Int, promise: Promise) {
        try {
            val uri = Uri.parse(imagePath)
            if (uri.path.isNullOrBlank()) {
                promise.reject(NullPointerException("imagePath seems invalid"))
                return
            }
            val imageFile = File(uri.path ?: "")

            if (!imageFile.exists()) {
                promise.reject(NullPointerException("imagePath seems invalid"))
                return
            }
            val bitmap = BitmapFactoryInstrumentation.decodeFile(imageFile.path)

            // Pixels are decoded without rotation, so the EXIF orientation tag is read to turn
            // them upright before measuring.
            val exif = ExifInterface(imageFile.path)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED,
            )

            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90f)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270f)
                }
                else -> {
                    matrix.postRotate(0f)
                }
            }

            // For 90 or 270 degrees width and height swap, which is why the size limits below use
            // the rotated bitmap.
            val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

            var finalWidth = rotatedBitmap.width.toFloat()
            var finalHeight = rotatedBitmap.height.toFloat()
            val ratioBitmap = finalWidth / finalHeight

            // Downscales only when a side exceeds its limit, keeping the aspect ratio. Example:
            // 4000x3000 into 1000x1000 gives ratio 1.33 > 1.0, so width 1000 and height 750;
            // 3000x4000 gives ratio 0.75, so height 1000 and width 750.
            if (finalWidth > width || finalHeight > height) {
                if (ratioBitmap > width.toFloat() / height) {
                    finalWidth = width.toFloat()
                    finalHeight = finalWidth / ratioBitmap
                } else {
                    finalHeight = height.toFloat()
                    finalWidth = finalHeight * ratioBitmap
                }
            }

            val scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, finalWidth.toInt(), finalHeight.toInt(), true)

            // createScaledBitmap can return the same instance when the size is unchanged, so
            // recycling is skipped then to keep the bitmap written next.
            if (scaledBitmap !== rotatedBitmap) {
                rotatedBitmap.recycle()
            }

            // Overwrites the source file with a JPEG at quality 100; use closes the stream even if
            // compression throws.
            FileOutputStream(imageFile).use { fileOutputStream ->
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            }

            promise.resolve(imageFile.toURI().toString())
        } catch (e: Exception) {
            // Any decode, EXIF or write failure rejects with code IMAGE_RESIZE_ERROR and the
            // exception message.
            promise.reject("IMAGE_RESIZE_ERROR", e.message)
        }
    }

    @ReactMethod
    fun resurfaceReactActivity() {
        try {
            // Only an explicit true from the observer triggers resurfacing; false or null leaves
            // the task alone.
            if (activityLifeCycleObserver.isBackgrounded == true) {
                val intent =
                    reactApplicationContext.packageManager.getLaunchIntentForPackage(reactApplicationContext.packageName)
                        ?.apply {
                            // CLEAR_TOP with SINGLE_TOP brings an existing launch activity forward
                            // and delivers the intent to it instead of stacking a new copy.
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        }
                reactApplicationContext.startActivity(intent)
            }
        } catch (e: Exception) {
            e.logError()
        }
    }
}
