package com.renrirel.knownuggetssdk.lms.activities

import java.util.Comparator
import java.util.HashMap

class SortCardComparator<T> : Comparator<Any?> {

	/**
	 * b is read first, so the sort is by descending seq; a missing or non-Long seq counts as 0.
	 */
	override fun compare(a: Any?, b: Any?): Int {
		val l1 = ((b as HashMap<*, *>).takeIf {
			it.containsKey("seq") && it["seq"] is Long
		}?.get("seq") as? Long) ?: 0L

		val l2 = ((a as HashMap<*, *>).takeIf {
			it.containsKey("seq") && it["seq"] is Long
		}?.get("seq") as? Long) ?: 0L
		return compareValues(l1, l2)
	}
}
