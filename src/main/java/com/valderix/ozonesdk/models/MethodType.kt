/*
 * HTTP methods used for requests; every Action maps to POST.
 */
package com.valderix.ozonesdk.models

enum class MethodType {
    GET,
    POST
}
