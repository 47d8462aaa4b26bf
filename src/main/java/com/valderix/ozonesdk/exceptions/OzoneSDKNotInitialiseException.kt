/*
 * Module-internal Exception subclass that carries only a message and adds nothing else.
 */
package com.valderix.ozonesdk.exceptions

internal class OzoneSDKNotInitialiseException(message: String) : Exception(message) {
}
