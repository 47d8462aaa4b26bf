package `in`.swiggy.deliveryapp.core.services.location

import `in`.swiggy.deliveryapp.core.misc.ServiceLifecycleObserver

/**
 * The location pipeline as the foreground service hosts it: started and stopped by its lifecycle.
 */
interface LocationServiceContract : ServiceLifecycleObserver
