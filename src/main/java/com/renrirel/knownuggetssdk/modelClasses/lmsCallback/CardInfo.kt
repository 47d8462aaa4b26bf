/*
 * Mutable record of one card's lesson and card ids, type, title and serial numbers; both serial
 * numbers default to -1, and toString leaves out both ids.
 */
package com.renrirel.knownuggetssdk.modelClasses.lmsCallback

class CardInfo {
    var lessonName: String? = null
    var lessonId: String? = null
    var cardId: String? = null
    var cardType: String? = null
    var cardTitle: String? = null
    var lessonSerialNo: Int = -1
    var cardSerialNo: Int = -1

    override fun toString(): String {
        return "LessonSerialNo: $lessonSerialNo LessonName: $lessonName CardSerialNo: $cardSerialNo CardType: $cardType CardTitle: $cardTitle"
    }
}
