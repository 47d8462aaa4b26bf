/*
 * One selectable language with id, name, locale, order and selected flag; defaults on every
 * property give a no-argument constructor.
 */
package com.renrirel.knownuggetssdk.modelClasses.languageSelection

data class LanguageSelection (var langId: String = "",
                              var name: String = "",
                              var locale: String = "",
                              var order: Long = 0,
                              var selected: Boolean = false)
