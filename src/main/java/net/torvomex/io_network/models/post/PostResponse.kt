/*
 * Gson models of a post together with its media entries and chapter marks. Optional keys default
 * to null, zero or false. PostResponse.toViewData then turns part of them into empty text and
 * empty lists.
 */
package net.torvomex.io_network.models.post

import com.google.gson.annotations.SerializedName
import net.torvomex.io_network.models.taxonomy.TaxonomyItemResponse

/**
 * One post as the API sends it. type and media_source are PostType and MediaSource names; dates
 * are in milliseconds.
 */
data class PostResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("short_description") val shortDescription: String? = null,
    @SerializedName("image") val imageUrl: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("post_type") val postType: String? = null,
    @SerializedName("media_source") val mediaSource: String? = null,
    @SerializedName("media") val media: List<PostMediaResponse>? = null,
    @SerializedName("video") val video: List<PostMediaResponse>? = null,
    @SerializedName("audio") val audio: List<PostMediaResponse>? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("date") val date: Long = 0,
    @SerializedName("created") val created: Long = 0,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("hot") val hot: Boolean = false,
    @SerializedName("slider") val slider: Boolean = false,
    @SerializedName("tags") val tags: List<String>? = null,
    @SerializedName("taxonomies") val taxonomies: List<TaxonomyItemResponse>? = null,
    @SerializedName("timeline") val timeline: List<TimelineResponse>? = null
)

/**
 * One media entry. It is the shared type of the media, video and audio lists, and both of its
 * fields are optional.
 */
data class PostMediaResponse(
    @SerializedName("type") val type: String? = null,
    @SerializedName("url") val url: String? = null
)

/**
 * One chapter mark. A missing time reads as 0, and the converter turns a missing title into empty
 * text.
 */
data class TimelineResponse(
    @SerializedName("time") val time: Int = 0,
    @SerializedName("title") val title: String? = null
)
