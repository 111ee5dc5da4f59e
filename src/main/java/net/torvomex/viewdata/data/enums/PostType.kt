package net.torvomex.viewdata.data.enums

/**
 * Kind of content a post carries. Post rows store the constant's name, so these names are also
 * the values the API sends.
 */
enum class PostType {
    TEXT,
    VIDEO,
    PODCAST,
    MULTIPLE,
    UNKNOWN
}
