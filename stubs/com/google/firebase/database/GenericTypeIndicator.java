// Stand-in for com.google.firebase.database.GenericTypeIndicator (Firebase Realtime Database, not
// served by the registry): subclass it to read a generic type from a snapshot.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
