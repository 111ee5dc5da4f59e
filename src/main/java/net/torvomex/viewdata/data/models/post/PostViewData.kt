package net.torvomex.viewdata.data.models.post

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.torvomex.viewdata.data.enums.MediaSource
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.taxonomy.TaxonomyViewData

/**
 * One post as the screens show it. type holds the PostType name as stored, typePost the same
 * value as the enum; postType is the site's post type ("post", "page", ...), which the API
 * queries take. mediaParsedUrl starts as the first media URL and is replaced by the stream URL
 * once the media has been extracted.
 */
data class PostViewData(
    val id: Int = 0,
    val title: String = "",
    val description: String = "",
    val shortDescription: String = "",
    val imageUrl: String? = null,
    val type: String = PostType.UNKNOWN.name,
    val typePost: PostType = PostType.UNKNOWN,
    val postType: String = "",
    val mediaSource: MediaSource = MediaSource.UNKNOWN,
    val mediaData: List<PostMediaViewData> = emptyList(),
    val videoData: List<PostMediaViewData>? = null,
    val audioData: List<PostMediaViewData>? = null,
    var audioUrl: String? = audioData?.firstOrNull()?.url,
    var mediaParsedUrl: String? =
        (if (typePost == PostType.PODCAST) audioData else videoData)?.firstOrNull()?.url
            ?: mediaData.firstOrNull()?.url,
    var mediaParsedInfo: List<MediaExtractionViewData>? = null,
    val shareLink: String? = null,
    /** Publication time in milliseconds. */
    val postDate: Long = 0,
    /** Time the post was created, in milliseconds; the search sorts by it. */
    val created: Long = 0,
    val postName: String? = null,
    var currentPosition: Long? = 0,
    var paused: Boolean? = null,
    var favorite: Boolean = false,
    val hot: Boolean = false,
    val slider: Boolean = false,
    val tags: List<String>? = null,
    val taxonomies: List<TaxonomyViewData> = emptyList(),
    val timeline: List<TimelineViewData> = emptyList()
) {

    /** The name of the post's first taxonomy term, shown as its subtitle. */
    val category: String?
        get() = taxonomies.firstOrNull()?.name

    val dateFormatted: String
        get() = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(postDate))

    val isPage: Boolean
        get() = postType == POST_TYPE_PAGE

    /** Video, podcast and multiple posts have media, and so playback settings. */
    val isMediaPost: Boolean
        get() = typePost == PostType.VIDEO || typePost == PostType.PODCAST || typePost == PostType.MULTIPLE

    companion object {
        const val POST_TYPE_PAGE = "page"

        /**
         * Stands for "no post to show"; compare results with == against it.
         */
        val emptyInstance = PostViewData()
    }
}
