/*
 * Declares an empty object with no constants or other members.
 */
package com.renrirel.knownuggetssdk.lms.utils

object Constants
