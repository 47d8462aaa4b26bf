package com.renrirel.knownuggetssdk.utils

import android.util.Log
import java.net.URL

/**
 * Singleton to handle dynamic baseUrl for media resources.
 */
object MediaUrlHelper {

    /**
     * When true, every URL gets the base host, not only Firebase Storage ones.
     */
    private var rewriteAlways: Boolean = false


    private var baseHost: String = ""
    fun rewriteMediaUrl(originalUrl: String?): String? {
        // Null or empty input yields an empty string, never null.
        if (originalUrl.isNullOrEmpty()) return ""

        // If no baseHost is set, return the original URL as is
        if (baseHost.isEmpty()) return originalUrl

        // Check if the URL should be rewritten
        return if (rewriteAlways || originalUrl.contains("firebasestorage.googleapis.com")) {

            try {
                val passedStringUrl = URL(originalUrl)
                Log.d("baseURL", passedStringUrl.protocol + " " + passedStringUrl.host)
                // Every occurrence of the host text is replaced, keeping scheme, path and query.
                val mediaURL: String = originalUrl.replace(passedStringUrl.host, baseHost)
                Log.d("mediaURL", "" + mediaURL)
                mediaURL
            } catch (e: Exception) {
                // If URL parsing fails, fall back to the original URL
                e.message
                originalUrl
            }
        } else {
            // If rewriteAlways is false and the URL does not contain the Firebase host, return the original URL
            originalUrl
        }
    }

    // Method to set whether to always rewrite the URL's host name
    fun setRewriteAlways(value: Boolean) {
        rewriteAlways = value
    }

    fun setBaseUrl(baseUrl: String) {
        try {
            val trimmedBaseUrl = URL(baseUrl)
            baseHost = trimmedBaseUrl.host

        } catch (e: Exception) {

            // A value without a scheme fails URL parsing and is used whole as the host.
            baseHost = baseUrl
        }

    }
}
