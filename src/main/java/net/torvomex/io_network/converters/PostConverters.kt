/*
 * Turns posts as the API sends them into view data, converting the nested media, timeline and
 * taxonomy items as well. Missing text fields and the media, taxonomies and timeline lists become
 * empty values. imageUrl, link, slug, tags, video and audio keep null.
 */
package net.torvomex.io_network.converters

import io.reactivex.SingleTransformer
import net.torvomex.io_network.models.post.PostMediaResponse
import net.torvomex.io_network.models.post.PostResponse
import net.torvomex.io_network.models.post.PostsResponse
import net.torvomex.io_network.models.post.TimelineResponse
import net.torvomex.io_network.models.taxonomy.TaxonomyItemResponse
import net.torvomex.viewdata.data.enums.MediaSource
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.post.PostMediaViewData
import net.torvomex.viewdata.data.models.post.PostViewData
import net.torvomex.viewdata.data.models.post.TimelineViewData
import net.torvomex.viewdata.data.models.taxonomy.TaxonomyViewData

/**
 * Turns a page of posts into view data; a response without posts gives an empty list.
 */
fun convertResponseToDomain(): SingleTransformer<PostsResponse, List<PostViewData>> =
    SingleTransformer { upstream ->
        upstream.map { response -> response.posts.orEmpty().map { it.toViewData() } }
    }

/**
 * An unknown type or media source name becomes UNKNOWN.
 */
fun PostResponse.toViewData(): PostViewData {
    // The match is on the exact constant name, so a name that differs only in letter case also
    // becomes UNKNOWN.
    val postTypeEnum = PostType.values().firstOrNull { it.name == type } ?: PostType.UNKNOWN
    // type holds the name of the matched enum, not the raw string, so an unrecognised type is
    // stored as "UNKNOWN". postType is the separate post_type key, passed through as it is.
    return PostViewData(
        id = id,
        title = title.orEmpty(),
        description = description.orEmpty(),
        shortDescription = shortDescription.orEmpty(),
        imageUrl = imageUrl,
        type = postTypeEnum.name,
        typePost = postTypeEnum,
        postType = postType.orEmpty(),
        mediaSource = MediaSource.values().firstOrNull { it.name == mediaSource } ?: MediaSource.UNKNOWN,
        mediaData = media.orEmpty().map { it.toViewData() },
        videoData = video?.map { it.toViewData() },
        audioData = audio?.map { it.toViewData() },
        shareLink = link,
        postDate = date,
        created = created,
        postName = slug,
        hot = hot,
        slider = slider,
        tags = tags,
        taxonomies = taxonomies.orEmpty().map { it.toViewData() },
        timeline = timeline.orEmpty().map { it.toViewData() }
    )
}

/**
 * Type and url are passed through and may be null.
 */
fun PostMediaResponse.toViewData() = PostMediaViewData(type, url)

/**
 * A missing title becomes an empty string. time is copied as it is.
 */
fun TimelineResponse.toViewData() = TimelineViewData(time, title.orEmpty())

/**
 * Missing name and taxonomy become empty strings. postType and imageUrl may stay null.
 */
fun TaxonomyItemResponse.toViewData() =
    TaxonomyViewData(id, name.orEmpty(), taxonomy.orEmpty(), postType, imageUrl)
