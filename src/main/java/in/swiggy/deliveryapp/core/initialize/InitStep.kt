package `in`.swiggy.deliveryapp.core.initialize

/**
 * One step of the start: the application's initializer, the activity's lifecycle helper and the
 * location initializer. Each runs its work when initialize is called; onDependencyInjected, when a
 * step takes one, runs once the step's own dependencies are ready.
 */
interface InitStep {

    fun initialize(onDependencyInjected: (() -> Unit)? = null)
}
