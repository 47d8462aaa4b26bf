/*
 * Groups three Int values; title and message are var, so they can be changed after construction.
 */
package com.renrirel.knownuggetssdk.modelClasses.stories

data class InstructionDataModel(
    val drawable: Int,
    var title: Int,
    var message: Int,
)
