package net.torvomex.viewdata.data.models.post

/**
 * One stream found by media extraction: its quality as a frame height (360, 720, ...) and URL.
 */
data class MediaExtractionViewData(
    val quality: Int,
    val url: String
)
