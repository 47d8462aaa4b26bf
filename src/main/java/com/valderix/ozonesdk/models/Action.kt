/*
 * Auth requests, each mapped to an HTTP method and endpoint path.
 */
package com.valderix.ozonesdk.models

enum class Action {
    LOGIN,
    VERIFY_CODE,
    REFRESH_TOKEN,
    SIGN_OUT
}
