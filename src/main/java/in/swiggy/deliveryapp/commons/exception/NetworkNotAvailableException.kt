/*
 * An IOException subtype that carries no message, cause or extra fields.
 */
package `in`.swiggy.deliveryapp.commons.exception

import java.io.IOException

class NetworkNotAvailableException : IOException() {
}
