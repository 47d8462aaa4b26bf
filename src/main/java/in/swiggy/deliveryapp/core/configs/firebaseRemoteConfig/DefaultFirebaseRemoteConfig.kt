/*
 * Open subclass that adds nothing, so it inherits FirebaseRemoteConfigManager's behaviour
 * unchanged.
 */
package `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig

open class DefaultFirebaseRemoteConfig : FirebaseRemoteConfigManager()
