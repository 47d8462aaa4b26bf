package com.valderix.ozonesdk.util

import android.util.Base64
import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import com.valderix.ozonesdk.models.OzoneJWTPayload
import java.nio.charset.Charset
import java.util.Date

object JWTUtil {
    private fun base64Decode(jwt: String): String? {
        return try {
            // JWT segments use the URL-safe alphabet without '=' padding, so both flags are needed
            // here.
            val data: ByteArray = Base64.decode(jwt, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

            return data.toString(Charset.defaultCharset())
        } catch (e: IllegalArgumentException) {
            // failed to decode the jwt string because input is not a base64 string.
            null
        }
    }

    private fun decodeJWTPayload(payloadString: String, gson: Gson): OzoneJWTPayload? {
        return try {
            val decodedPayload = base64Decode(payloadString)

            // When decoding fails, decodedPayload is null and Gson returns null for a null string.
            gson.fromJson<OzoneJWTPayload>(decodedPayload, OzoneJWTPayload::class.java)
        } catch (e: Exception) {
            // failed to decode the json string to JWTPayload object.
            null
        }
    }

    fun decodePayloadFromJWT(accessToken: String, gson: Gson): OzoneJWTPayload? {
        return try {
            // throws DecodeException for a malformed token
            JWT(accessToken)

            // The JWT constructor above only rejects malformed tokens. The payload segment is
            // decoded separately so Gson can fill OzoneJWTPayload.
            val parts = accessToken.split(".")
            if (parts.size < 2) {
                return null
            }

            decodeJWTPayload(parts[1], gson)
        } catch (e: DecodeException) {
            null
        }
    }

    fun getTimeLeftToExpire(jwt: JWT, buffer: Long = 0): Long {
        // Returns -1 when expiresAt is null, and callers then treat the token as already expired.
        val expiredTime = jwt.expiresAt ?: return -1
        val currentTime = Date(System.currentTimeMillis())

        // For example, expiry 120000 ms away with buffer 30000 gives 90000. Past expiry gives a
        // negative value.
        return (expiredTime.time - currentTime.time) - buffer
    }

    fun isValid(accessToken: String): Boolean {
        return try {
            JWT(accessToken)
            true
        } catch (e: DecodeException) {
            false
        }
    }

    fun tokenAboutToExpire(jwt: JWT, buffer: Long): Boolean {
        val timeLeftToExpiry = getTimeLeftToExpire(jwt, buffer)

        // Zero counts as about to expire, so a token reaching the buffer edge is refreshed.
        return timeLeftToExpiry <= 0
    }
}
