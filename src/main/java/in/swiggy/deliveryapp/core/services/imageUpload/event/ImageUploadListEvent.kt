/*
 * Event message carrying a list of upload events under an event type; count is passed in
 * separately, not derived from the list.
 */
package `in`.swiggy.deliveryapp.core.services.imageUpload.event

import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage

class ImageUploadListEvent(eventType: String,
                           val count: Int,
                           data: List<ImageUploadEvent>) :
        EventMessage<List<ImageUploadEvent>>(eventType, data)
