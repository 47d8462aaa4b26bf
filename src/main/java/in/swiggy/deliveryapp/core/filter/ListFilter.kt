/*
 * Copies into a new ArrayList, in their original order, only the items for which the predicate's
 * matches returns true.
 */
package `in`.swiggy.deliveryapp.core.filter

object ListFilter {
    fun <T> filter(originalList: List<T>, filter: NotificationPredicate<T>) : List<T> {
        val filteredList = ArrayList<T>()
        for(item in originalList) {
            if(filter.matches(item)) {
                filteredList.add(item)
            }
        }
        return filteredList
    }
}
