package net.torvomex.app.player

/**
 * One entry of the player's list: the media URL with what its notification and metadata show.
 */
data class MediaData(
    val id: Int,
    val isAudio: Boolean,
    val url: String?,
    val imageUrl: String?,
    val iconUrl: String?,
    val title: String?,
    val subtitle: String?,
    val description: String?
)
