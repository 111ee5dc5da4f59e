/*
 * Contract for listing playlists, counting stored playlist items, and deleting a playlist by name.
 */
package net.torvomex.io_database.sources.play_list

import io.reactivex.Single
import net.torvomex.io_database.models.playlist.PlayList

interface IPlayListLocalDataSource {
    fun getPlayLists(): Single<List<PlayList>>
    fun getPlayListsMediaCount(): Single<Int>
    fun removePlayList(name: String)
}
