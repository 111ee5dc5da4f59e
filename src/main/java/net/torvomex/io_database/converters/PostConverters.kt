/*
 * Converts posts and their parts between Realm entities and view data. Enums are stored by
 * constant name and read back by matching that name. Nullable view-data lists are stored as empty
 * RealmLists. The child types (media, timeline, taxonomy) each convert on their own and are called
 * from the post converters.
 */
package net.torvomex.io_database.converters

import io.realm.RealmList
import net.torvomex.io_database.models.post.Post
import net.torvomex.io_database.models.post.PostBlockedByGoogle
import net.torvomex.io_database.models.post.PostMedia
import net.torvomex.io_database.models.post.Taxonomy
import net.torvomex.io_database.models.post.Timeline
import net.torvomex.io_database.models.search.Tag
import net.torvomex.viewdata.data.enums.MediaSource
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.post.PostMediaViewData
import net.torvomex.viewdata.data.models.post.PostViewData
import net.torvomex.viewdata.data.models.post.TimelineViewData
import net.torvomex.viewdata.data.models.taxonomy.TaxonomyViewData

/**
 * Stored enum names that no longer match a constant read as UNKNOWN.
 */
fun Post.toViewData(): PostViewData {
    // Matching is exact and case-sensitive; a null type also falls to UNKNOWN.
    val postTypeEnum = PostType.values().firstOrNull { it.name == type } ?: PostType.UNKNOWN
    // The raw type string is passed on next to the parsed enum, so a value outside the enum keeps
    // its text.
    return PostViewData(
        id = id,
        title = title,
        description = description,
        shortDescription = shortDescription,
        imageUrl = imageUrl,
        type = type,
        typePost = postTypeEnum,
        postType = postType,
        mediaSource = MediaSource.values().firstOrNull { it.name == mediaSource } ?: MediaSource.UNKNOWN,
        mediaData = mediaData.map { it.toViewData() },
        videoData = videoData.map { it.toViewData() },
        audioData = audioData.map { it.toViewData() },
        shareLink = shareLink,
        postDate = postDate,
        created = created,
        postName = postName,
        currentPosition = currentPosition,
        favorite = favorite,
        hot = hot,
        slider = slider,
        tags = tags?.map { it.value },
        taxonomies = taxonomies.map { it.toViewData() },
        timeline = timeline.map { it.toViewData() }
    )
}

/**
 * The fields worked out at run time (parsed media, pause state) are not stored.
 */
fun PostViewData.toEntity(): Post {
    val viewData = this
    return Post().apply {
        id = viewData.id
        title = viewData.title
        description = viewData.description
        shortDescription = viewData.shortDescription
        imageUrl = viewData.imageUrl
        type = viewData.type
        postType = viewData.postType
        // The enum name written here is what toViewData matches again when reading, UNKNOWN
        // included.
        mediaSource = viewData.mediaSource.name
        // mediaData is mapped directly, while videoData and audioData may be null; null is stored
        // as an empty list and reads back as empty, not null.
        mediaData = viewData.mediaData.mapTo(RealmList()) { it.toEntity() }
        videoData = viewData.videoData.orEmpty().mapTo(RealmList()) { it.toEntity() }
        audioData = viewData.audioData.orEmpty().mapTo(RealmList()) { it.toEntity() }
        shareLink = viewData.shareLink
        postDate = viewData.postDate
        created = viewData.created
        postName = viewData.postName
        currentPosition = viewData.currentPosition
        favorite = viewData.favorite
        hot = viewData.hot
        slider = viewData.slider
        // Each tag word becomes a fresh Tag object; a null tag list stays null.
        tags = viewData.tags?.mapTo(RealmList()) { word -> Tag().apply { value = word } }
        // Taxonomy rows are keyed by id, so a term here replaces the stored row of the same id
        // when saved.
        taxonomies = viewData.taxonomies.mapTo(RealmList()) { it.toEntity() }
        // Timeline has no key, so every saved post writes its own timeline rows.
        timeline = viewData.timeline.mapTo(RealmList()) { it.toEntity() }
    }
}

fun PostMedia.toViewData() = PostMediaViewData(type = type, url = url)

/**
 * Each call builds a new PostMedia, which has no key, so saving a post adds new media rows.
 */
fun PostMediaViewData.toEntity(): PostMedia {
    val viewData = this
    return PostMedia().apply {
        type = viewData.type
        url = viewData.url
    }
}

fun Timeline.toViewData() = TimelineViewData(time = time, title = title)

/**
 * Chapter time and title are copied unchanged.
 */
fun TimelineViewData.toEntity(): Timeline {
    val viewData = this
    return Timeline().apply {
        time = viewData.time
        title = viewData.title
    }
}

fun Taxonomy.toViewData() = TaxonomyViewData(
    id = id,
    name = name,
    taxonomy = taxonomy,
    postType = postType,
    imageUrl = imageUrl
)

/**
 * postType and imageUrl may be null, while name and taxonomy are non-null.
 */
fun TaxonomyViewData.toEntity(): Taxonomy {
    val viewData = this
    return Taxonomy().apply {
        id = viewData.id
        name = viewData.name
        taxonomy = viewData.taxonomy
        postType = viewData.postType
        imageUrl = viewData.imageUrl
    }
}

/**
 * Keeps input order; a repeated id gives two objects with the same primary key.
 */
fun List<Int>.toPostBlockedByGoogle(): List<PostBlockedByGoogle> =
    map { postId -> PostBlockedByGoogle().apply { id = postId } }
