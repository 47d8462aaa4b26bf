/*
 * Event message wrapping one upload event with its event type and a caller-supplied position.
 */
package `in`.swiggy.deliveryapp.core.services.imageUpload.event

import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage

class ImageUploadSingleEvent(eventType: String,
                             val position: Int,
                             data: ImageUploadEvent) :
        EventMessage<ImageUploadEvent>(eventType = eventType, data = data)
