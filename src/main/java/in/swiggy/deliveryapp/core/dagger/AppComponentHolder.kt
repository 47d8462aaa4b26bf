/*
 * Builds the app's dependency graph from the Application and keeps it in appComponent, so
 * buildAppComponent must run before appComponent is read.
 */
package `in`.swiggy.deliveryapp.core.dagger

import android.app.Application
import `in`.swiggy.deliveryapp.core.dagger.components.AppComponent
import `in`.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent
import `in`.swiggy.deliveryapp.core.dagger.modules.AppModule
import `in`.swiggy.deliveryapp.core.dagger.modules.RoomDatabaseModule

class AppComponentHolder(private val application: Application){

  /**
   * Reading this before buildAppComponent throws UninitializedPropertyAccessException, and a
   * second buildAppComponent call replaces it with a new graph.
   */
  lateinit var appComponent: AppComponent

  fun buildAppComponent() {
    val app = application;
    appComponent = DaggerCoreComponent.builder()
        .appModule(AppModule(app))
        .roomDatabaseModule(RoomDatabaseModule(app))
        .build()
  }
}
