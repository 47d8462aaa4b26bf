/*
 * Maps each Action to its HTTP method and endpoint URL, and all four actions use POST. JvmName
 * fixes the Java-facing class name as ActionKt.
 */
@file:JvmName("ActionKt")

package com.valderix.ozonesdk.models

fun Action.getMethodType(): MethodType {
    return when (this) {
        Action.LOGIN,
        Action.VERIFY_CODE,
        Action.REFRESH_TOKEN,
        Action.SIGN_OUT -> MethodType.POST
        else -> MethodType.GET
    }
}

private fun Action.getPath(): String {
    return when (this) {
        Action.LOGIN -> "accounts/sendVerificationCode"
        Action.VERIFY_CODE -> "accounts/signInWithPhoneNumber"
        Action.REFRESH_TOKEN -> "token/refresh"
        Action.SIGN_OUT -> "accounts/signOut"

        else -> throw IllegalAccessError("path not defined for action $this")
    }
}


fun Action.getUrl(baseUrl: String) : String {
    // The base URL and the path are joined with a slash, so base "api" with REFRESH_TOKEN gives
    // "api/token/refresh", and a trailing slash on the base doubles the slash.
    return "$baseUrl/${getPath()}"
}
