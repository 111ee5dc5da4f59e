package net.torvomex.viewdata.data.enums

/**
 * Where a post's media is hosted. Post rows store the constant's name, so these names are also
 * the values the API sends.
 */
enum class MediaSource {
    YOUTUBE,
    VIMEO,
    DIRECT,
    UNKNOWN
}
