// Stand-in for com.google.firebase.database.IgnoreExtraProperties (Firebase Realtime Database,
// not served by the registry): properties without a field are always ignored here.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
