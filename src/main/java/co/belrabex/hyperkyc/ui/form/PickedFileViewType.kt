package co.belrabex.hyperkyc.ui.form

/**
 * Only position 0 gets type 10; any other position, even negative, gets 11.
 */
private object PickedFileViewType : (Int) -> Int {
    // View type 10 for the first position, 11 for all others
    override fun invoke(position: Int): Int =
        if (position == 0) 10 else 11
}
