package com.valderix.ozonesdk.util

import android.app.Application
import com.valderix.ozonesdk.exceptions.OzoneSDKNotInitialiseException
import com.valderix.ozonesdk.exceptions.RequestException
import com.valderix.ozonesdk.exceptions.TimeOutException
import com.valderix.ozonesdk.models.ConnectionTimeout

object OzoneSdkPreCondition {
    /**
     * If ozone sdk is not initialised then this function will throw [OzoneSDKNotInitialiseException]
     *
     * @param application Android application object which we get after init.
     */
    @Throws(OzoneSDKNotInitialiseException::class)
    fun preConditionCheck(application: Application?) {
        // A null application means init has not run yet.
        if (application == null) {
            throw OzoneSDKNotInitialiseException("Ozone android sdk is not initialised")
        }
    }

    /**
     * If request body is null or has no "code" key then this function will throw [RequestException]
     *
     * @param map request parameters.
     */
    @Throws(RequestException::class)
    fun preConditionCheckForCodeInRequestBody(map: Map<String, Any>?) {
        if (map == null)
            throw RequestException("request body is empty and does not contain required field: code")

        // Only the presence of the key is checked, so "code" with any value passes.
        if (!map.containsKey("code"))
            throw RequestException("request body does not contain required field: code")
    }

    /**
     * If request parameter has some null values then this function will throw [RequestException]
     *
     * @param key request parameters key.
     */
    @Throws(RequestException::class)
    fun preConditionCheckForRequiredField(key: String?) {
        if (key == null)
            throw RequestException("missing required field: $key.")
    }

    /**
     * If baseUrl is blank then this function will throw [NullPointerException]
     *
     * @param url base url.
     */
    fun preConditionForBaseUrl(url: String) {
        // isBlank rejects whitespace-only values such as "  " as well as "".
        if (url.isBlank()) {
            // This is a NullPointerException, not a RequestException, so callers must catch that
            // type.
            throw NullPointerException("BaseUrl is not provided. Either set baseUrl or config when calling OzoneSdk.init()")
        }
    }

    /**
     * If ConnectionTimeout is 0 or negative then this function will throw [TimeOutException]
     *
     * @param connection ConnectionTimeout obj
     */
    @Throws(TimeOutException::class)
    fun preConditionForTimeout(connection: ConnectionTimeout) {
        // All three timeouts must be at least 1. For example, connect 10, read 0 and write 10
        // throws.
        if (connection.connectTimeoutInSecs <= 0 || connection.readTimeoutInSecs <= 0 || connection.writeTimeoutInSecs <= 0) {
            throw TimeOutException(
                "read, connect or write timeout value can't be less than or equal to 0, " +
                        "ReadTimeout :${connection.readTimeoutInSecs}, " +
                        " connectTimeout :${connection.connectTimeoutInSecs}, writeTimeout ${connection.writeTimeoutInSecs} "
            )
        }
    }
}
