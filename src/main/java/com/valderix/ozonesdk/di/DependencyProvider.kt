/*
 * Contract through which the module obtains its shared services, from storage and networking to
 * configuration, scheduling and system services, instead of constructing them itself. One
 * implementation decides how each instance is created and whether it is shared. The accessors take
 * no arguments, so all setup has to happen before any of them is called.
 */
package com.valderix.ozonesdk.di

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.valderix.ozonesdk.interceptor.OzoneInterceptor
import com.valderix.ozonesdk.listeners.OzoneChangeListener
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.network.ApiInterface
import com.valderix.ozonesdk.storage.Storage
import com.valderix.ozonesdk.work.WorkScheduler
import okhttp3.OkHttpClient

internal interface DependencyProvider {
    fun provideStorage(): Storage
    fun providerApiClient(): ApiInterface
    fun providesGson(): Gson
    fun providesOkHttpClient(): OkHttpClient
    fun providesLogger(): Logger
    fun providesConfig(): OzoneConfig
    fun providesChangeListener(): OzoneChangeListener
    fun providesAppContext(): Context
    fun providesOzoneInterceptor(): OzoneInterceptor
    fun providesWorkScheduler(): WorkScheduler
    fun providesConnectivityManager(): ConnectivityManager
}
