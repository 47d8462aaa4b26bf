package com.renrirel.knownuggetssdk.lms

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/**
 * The course players' media cache: one cache folder per name under the app's cache directory,
 * opened once per process (a folder may be held by one SimpleCache only).
 */
object CacheMediaUtil {
    private const val MAX_BYTES = 200L * 1024 * 1024
    private val caches = HashMap<String, Cache>()

    @JvmStatic
    @Synchronized
    fun getDownloadCache(context: Context, name: String): Cache =
        caches.getOrPut(name) {
            val app = context.applicationContext
            SimpleCache(
                File(app.cacheDir, name),
                LeastRecentlyUsedCacheEvictor(MAX_BYTES),
                StandaloneDatabaseProvider(app)
            )
        }
}
