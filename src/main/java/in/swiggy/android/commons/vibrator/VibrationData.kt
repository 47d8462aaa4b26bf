/*
 * Holds a vibration timing pattern and the index it repeats from.
 */
package `in`.swiggy.android.commons.vibrator

data class VibrationData(val pattern: LongArray, val repeatIndex: Int)
