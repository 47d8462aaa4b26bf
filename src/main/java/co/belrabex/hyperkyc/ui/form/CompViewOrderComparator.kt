/*
 * Orders component views by where their component id sits in reloadCompIds.
 */
package co.belrabex.hyperkyc.ui.form

internal class CompViewOrderComparator<T>(private val reloadCompIds: Collection<*>) :
    Comparator<FormFragment.CompView> {
    override fun compare(o1: FormFragment.CompView, o2: FormFragment.CompView): Int {
        // An id missing from the collection gives -1, so that view sorts before every listed one.
        val index1 = reloadCompIds.indexOf(o1.component.id)
        val index2 = reloadCompIds.indexOf(o2.component.id)
        return compareValues(index1, index2)
    }

}
