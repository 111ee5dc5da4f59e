// Stand-in for Realm's @PrimaryKey: Realm is served, but its native libraries can't run here.
package io.realm.annotations

/**
 * Marks the field that identifies a stored object: saving another object with the same value
 * replaces the stored one (see RealmStore).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey
