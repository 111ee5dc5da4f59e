package net.torvomex.io_database.sources.specify_play_list

import io.reactivex.Single
import net.torvomex.io_database.models.playlist.PlayList

interface ISpecifyPlayListLocalDataSource {
    /**
     * Emits an error when no playlist has this name.
     */
    fun getPlayListByName(name: String): Single<PlayList>
    /**
     * Deletes the stored entries that the given playlist holds (matched by their key), which also
     * takes them out of every playlist; the posts stay stored.
     */
    fun removePlayList(playList: PlayList)
}
