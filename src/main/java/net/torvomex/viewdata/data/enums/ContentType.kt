package net.torvomex.viewdata.data.enums

/**
 * What a menu item opens. The API sends the constant's name.
 */
enum class ContentType {
    LIST_POSTS,
    SINGLE_POST,
    LIST_TAXONOMIES,
    URL,
    UNKNOWN;

    companion object {
        /**
         * A null or unknown name gives UNKNOWN.
         */
        fun from(name: String?): ContentType = values().firstOrNull { it.name == name } ?: UNKNOWN
    }
}
