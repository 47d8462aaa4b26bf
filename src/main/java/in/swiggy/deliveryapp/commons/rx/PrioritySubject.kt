/*
 * Keeps items in a PriorityQueue ordered by natural ordering, and after each change emits the
 * current head through a BehaviorProcessor. A new subscriber therefore first receives the latest
 * head. Before any offer or removal, nothing has been emitted. Queue changes are synchronized, but
 * getStream is not.
 */
package `in`.swiggy.deliveryapp.commons.rx

import `in`.swiggy.deliveryapp.commons.utils.ValueHolder
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.PriorityQueue

class PrioritySubject<T> {

    private val queue = PriorityQueue<T>()
    private val subject = BehaviorProcessor.create<ValueHolder<T>>()

    @Synchronized
    fun offer(item: T): Boolean {
        val result = queue.add(item)
        emitHead()
        return result
    }

    @Synchronized
    fun containsMatch(predicate: (T) -> Boolean): Boolean {
        return queue.any(predicate)
    }

    private fun emitHead() {
        if (queue.isEmpty()) {
            // An empty queue emits a holder built from null, so subscribers see that the queue
            // emptied.
            subject.onNext(ValueHolder(null as T))
        } else {
            subject.onNext(ValueHolder(queue.peek()))
        }
    }

    fun getStream(): Flowable<ValueHolder<T>> {
        return subject
    }

    @Synchronized
    fun removeMatching(predicate: ((T) -> Boolean)?) {
        // A null predicate removes every item, and a head (or the empty holder) is emitted either
        // way.
        if (predicate == null) {
            queue.clear()
        } else {
            val iterator = queue.iterator()
            while (iterator.hasNext()) {
                if (predicate(iterator.next())) {
                    iterator.remove()
                }
            }
        }
        emitHead()
    }

    @Synchronized
    fun size(): Int {
        return queue.size
    }
}
