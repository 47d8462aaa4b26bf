/*
 * Each data change cancels the runnable held in the shared pendingRunnable and posts a new one on
 * the shared handler; that runnable forwards the snapshot and then detaches the wrapper listener.
 * Both methods share this state, so a change on one query cancels a delivery still pending for
 * another. Errors are passed on at once and leave any pending delivery in place.
 */
package app.nugget.sdk

import android.os.Handler
import android.os.Looper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

/**
 * Forwards only the last data change seen within [delay] milliseconds,
 * then detaches the listener from the reference.
 */
class Debouncer {

    /**
     * Uses the main looper, so forwarded callbacks run on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    var pendingRunnable: Runnable? = null
    /**
     * Quiet period in milliseconds, read each time a change is posted, so a new value only affects
     * later changes.
     */
    var delay: Long = 500

    interface DebounceListener{
        fun onDataChange(snapshot: DataSnapshot)
        fun onCancelled(error: DatabaseError)
    }

    fun addDebouncedQuery(databaseReference:Query, debounceValueEventListener: DebounceListener){

        val listener = object : ValueEventListener{
            override fun onDataChange(snapshot: DataSnapshot) {

                pendingRunnable?.let { handler.removeCallbacks(it) }

                // `this` is the listener object, which is removed once the change is delivered
                pendingRunnable = Runnable {
                    debounceValueEventListener.onDataChange(snapshot)
                    databaseReference.removeEventListener(this)
                }

                // Example: with delay 500, changes at 0 ms and 300 ms drop the first, and only the
                // second is delivered at 800 ms.
                handler.postDelayed(pendingRunnable!!, delay)

            }

            override fun onCancelled(error: DatabaseError) {
                debounceValueEventListener.onCancelled(error)
            }

        }

        // A single-value listener fires once, so here the runnable only delays that one snapshot.
        databaseReference.addListenerForSingleValueEvent(listener)
    }

    fun addDebouncedReference(databaseReference:DatabaseReference, debounceValueEventListener: DebounceListener) {

        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {

                pendingRunnable?.let { handler.removeCallbacks(it) }

                // `this` is the listener object, which is removed once the change is delivered
                pendingRunnable = Runnable {
                    debounceValueEventListener.onDataChange(snapshot)
                    databaseReference.removeEventListener(this)
                }

                handler.postDelayed(pendingRunnable!!, delay)

            }

            override fun onCancelled(error: DatabaseError) {
                debounceValueEventListener.onCancelled(error)
            }

        }

        // Stays attached until one change outlasts the quiet period, so changes after that
        // delivery are not forwarded.
        databaseReference.addValueEventListener(listener)
    }




}
