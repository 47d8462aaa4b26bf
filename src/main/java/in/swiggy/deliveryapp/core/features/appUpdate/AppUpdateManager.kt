/*
 * Contract for checking, starting and finishing an in-app update, with one-shot answers as Single
 * and install progress as a Flowable stream.
 */
package `in`.swiggy.deliveryapp.core.features.appUpdate

import android.app.Activity
import com.google.android.play.core.install.InstallState
import io.reactivex.Flowable
import io.reactivex.Single

interface AppUpdateManager {
    fun observeUpdateAvailable(): Single<Boolean>
    fun completeUpdate()
    fun observeInstallStatus(): Single<Int>
    fun installStateStream(): Flowable<InstallState>
    fun startUpdate(activity: Activity?)
}
