/*
 * Shows the available playlists in an AlertDialog so that a post can be added to one of them.
 * Picking a row passes that playlist and the post given to setModel on to parent. The create
 * button asks parent to open the create-playlist dialog. Both actions close this dialog
 * afterwards.
 */
package net.torvomex.app.ui.playlists

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog

import net.torvomex.app.R
import net.torvomex.app.databinding.PlaylistsBinding
import net.torvomex.app.ui.BaseDialogFragment
import net.torvomex.app.ui.post.interfaces.IDialogPresenter
import net.torvomex.app.utils.ItemClickSupport
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.PostViewData

class PlayListsDialogFragment : BaseDialogFragment(), PlayListsDialogContract.View {
    private lateinit var binding: PlaylistsBinding
    private val adapter = UniversalRecyclerViewAdapter<PlayListViewData, BindingAction<PlayListViewData>>(
        3,
        R.layout.i_play_list_option
    )
    /**
     * Must be set through setModel before a row is tapped, or the !! in the click handler throws.
     */
    private var newModel: PostViewData? = null
    /**
     * Must be assigned before either click handler runs, because both dereference it with !!.
     */
    var parent: IDialogPresenter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = PlaylistsBinding.inflate(LayoutInflater.from(activity))

        binding.playList.adapter = adapter
        ItemClickSupport.addTo(binding.playList).setOnItemClickListener { _, position, _ ->
            parent!!.addInPlayList(adapter.data[position], newModel!!)
            dismiss()
        }

        binding.createPlayListBtn.setOnClickListener {
            parent!!.showCreatePlaylistDialog()
            dismiss()
        }

        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(binding.root)
        return builder.create()
    }

    /**
     * Can be called before onCreateDialog, because the adapter is created together with the
     * fragment.
     */
    fun setPlaylists(playlists: List<PlayListViewData>?) {
        adapter.setData(playlists)
    }

    fun setModel(model: PostViewData?) {
        newModel = model
    }
}
