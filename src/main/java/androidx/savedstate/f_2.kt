/*
 * Stores the given holder, or null to clear it, as this view's tag under a fixed id.
 */
@file:JvmName("f_2")

package androidx.savedstate

import android.view.View

public fun View.a(holder: e_2?): Unit {
  setTag(R.id.view_tree_saved_state_registry_owner,  holder)
}
