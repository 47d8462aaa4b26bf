/*
 * Public Exception subclass that carries only a message and adds nothing else.
 */
package com.valderix.ozonesdk.exceptions

class RequestException(message: String) : Exception(message) {
}
