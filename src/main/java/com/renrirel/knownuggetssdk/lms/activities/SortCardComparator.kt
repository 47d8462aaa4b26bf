/*
 * Sorts card maps by their "seq" Long in descending order, so higher sequence numbers come first.
 * Every element must be a HashMap, and a missing or non-Long seq counts as 0.
 */
package com.renrirel.knownuggetssdk.lms.activities

import java.util.Comparator
import java.util.HashMap

class SortCardComparator<T> : Comparator<Any?> {

	override fun compare(a: Any?, b: Any?): Int {
		val bSeq = ((b as HashMap<*, *>).takeIf {
			it.containsKey("seq") && it["seq"] is Long
		}?.get("seq") as? Long) ?: 0L

		val aSeq = ((a as HashMap<*, *>).takeIf {
			it.containsKey("seq") && it["seq"] is Long
		}?.get("seq") as? Long) ?: 0L
		return compareValues(bSeq, aSeq)
	}
}
