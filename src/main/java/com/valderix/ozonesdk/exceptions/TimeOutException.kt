/*
 * Public Exception subclass that passes a message to Exception and adds nothing else.
 */
package com.valderix.ozonesdk.exceptions

class TimeOutException(message: String) : Exception(message) {
}
