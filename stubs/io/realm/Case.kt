// Stand-in for Realm's Case: Realm is served, but its native libraries can't run here.
package io.realm

enum class Case {
    SENSITIVE,
    INSENSITIVE
}
