package net.torvomex.viewdata.data.enums

/**
 * User roles, keyed by the strings the authorization API uses.
 */
enum class Role(val key: String) {
    BASIC("basic");

    companion object {
        /**
         * The role with exactly this key, or null for an unknown key.
         */
        fun findByKey(key: String?): Role? = values().firstOrNull { it.key == key }
    }
}
