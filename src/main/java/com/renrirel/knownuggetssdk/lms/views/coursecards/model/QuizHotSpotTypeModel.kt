/*
 * Groups a hotspot's coordinate list with an optional marked coordinate, which is null when none
 * is set.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.model

data class QuizHotSpotTypeModel(val id: Int,
                                var coordinates: MutableList<Coordinates>,
                                var markedCoordinates: Coordinates?)
