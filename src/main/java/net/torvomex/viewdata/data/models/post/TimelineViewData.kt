package net.torvomex.viewdata.data.models.post

/**
 * A chapter mark of a post's media: its start in seconds and its title.
 */
data class TimelineViewData(
    val time: Int = 0,
    val title: String = ""
)
