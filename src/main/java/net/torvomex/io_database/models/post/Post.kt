/*
 * Realm-persisted post record with a primary-keyed id, text fields, three PostMedia lists, flags,
 * timestamps and links to Tag, Taxonomy and Timeline objects. FavoriteLocalDataSource queries it
 * by the favorite flag. The type and mediaSource fields store enum constant names as plain
 * strings, defaulting to UNKNOWN.
 */
package net.torvomex.io_database.models.post

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import net.torvomex.io_database.models.search.Tag
import net.torvomex.viewdata.data.enums.MediaSource
import net.torvomex.viewdata.data.enums.PostType

open class Post : RealmObject() {
    @PrimaryKey
    open var id = 0
    open var title: String = ""
    open var description: String = ""
    open var imageUrl: String? = null
    open var audioData: RealmList<PostMedia> = RealmList()
    open var shortDescription: String = ""
    open var videoData: RealmList<PostMedia> = RealmList()
    open var slider: Boolean = false
    open var mediaData: RealmList<PostMedia> = RealmList()
    /**
     * Stored as a String, so any enum name written here must be mapped back by the reader.
     */
    open var type: String = PostType.UNKNOWN.name
    open var postType: String = ""
    open var mediaSource: String = MediaSource.UNKNOWN.name
    open var shareLink: String? = null
    open var postDate: Long = 0
    open var created: Long = 0
    open var postName: String? = null
    open var currentPosition: Long? = 0
    open var favorite: Boolean = false
    open var hot: Boolean = false
    /**
     * Unlike the other lists, tags defaults to null and must be null-checked.
     */
    open var tags: RealmList<Tag>? = null
    open var taxonomies: RealmList<Taxonomy> = RealmList()

    open var timeline: RealmList<Timeline> = RealmList()
}
