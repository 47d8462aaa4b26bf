/*
 * A chained formatter fixed to NotificationData, handing its formatters in order to
 * ChainedFormatter.
 */
package `in`.swiggy.deliveryapp.core.formatter

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData

class NotificationChain(vararg formatters: Formatter<NotificationData>) : ChainedFormatter<NotificationData>(*formatters)
