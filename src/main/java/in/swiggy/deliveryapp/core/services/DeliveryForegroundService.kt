/*
 * Concrete service that adds nothing to BaseDeliveryForegroundService; all its behavior is
 * inherited.
 */
package `in`.swiggy.deliveryapp.core.services

import `in`.swiggy.deliveryapp.core.services.foreground.BaseDeliveryForegroundService

class DeliveryForegroundService: BaseDeliveryForegroundService()
