/*
 * Lists playlists, opens a playlist screen on tap, and creates playlists from the options menu or
 * the empty-state button. Removal happens through a per-row popup. onViewCreated attaches the view
 * to the presenter, makes the presenter the shared dialog's parent, registers the menu and builds
 * the adapter. onStart then asks the presenter to load, and the results come back through setData.
 * On removal the fragment calls presenter.removePlayList, and the presenter answers through
 * removePlayList here, which drops the row by name. The adapter is lateinit, so every use of it
 * must come after onViewCreated.
 */
package net.torvomex.app.ui.playlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.annotation.StringRes
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import net.torvomex.app.R
import net.torvomex.app.databinding.FFavoritesBinding
import net.torvomex.app.ui.BaseFragment
import net.torvomex.app.ui.new_playlist.NewPlayListDialogFragment
import net.torvomex.app.ui.playlist.utils.PlayListAction
import net.torvomex.app.ui.playlist.utils.PopupMenuListener
import net.torvomex.app.ui.specify_playlist.activities.SpecPlayListActivity
import net.torvomex.app.utils.ItemClickSupport
import net.torvomex.app.utils.removeToPosition
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import org.koin.android.ext.android.getKoinScope

class PlayListFragment : BaseFragment(), PlayListContract.View, PopupMenuListener {

    companion object {
        val TAG = "tag_playlist"
    }

    /**
     * Resolved from the Koin scope on first use, under a lock.
     */
    private val presenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get<PlayListContract.Presenter>() }

    private lateinit var adapter: UniversalRecyclerViewAdapter<PlayListViewData, BindingAction<PlayListViewData>>
    private lateinit var binding: FFavoritesBinding
    /**
     * A single dialog instance is kept for the fragment's life and reused on every show.
     */
    private val newPlaylistDialog = NewPlayListDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance, and so its fields such as the dialog, survives configuration
        // changes while its views are rebuilt.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FFavoritesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.takeView(this)
        // The presenter is an IDialogPresenter, so a confirmed name goes straight to it.
        newPlaylistDialog.parent = presenter
        addMenuProvider()
        // Data binding variable ids for the item and its action
        adapter =
            UniversalRecyclerViewAdapter(
                3,
                R.layout.i_play_list
            )
        // Hands this fragment, as PopupMenuListener, to each row through binding variable id 2.
        adapter?.addAction(2, PlayListAction(this))
        binding.contentView.setAdapter(adapter)

        // A playlist with items opens the playlist screen. An empty one only shows a snackbar.
        ItemClickSupport.addTo(binding.contentView).setOnItemClickListener { recyclerView, position, v ->
            if (!adapter!!.data[position].playListItems.isEmpty()) {
                val intent = Intent(activity, SpecPlayListActivity::class.java)
                // Only the name is passed, so the opened screen identifies the playlist by name.
                intent.putExtra("play_list_name", adapter!!.data[position].name)
                startActivity(intent)
            } else {
                showMessage(R.string.play_list_empty)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The loading indicator is shown only when nothing is displayed yet, as on first start.
        // Returning with rows already shown reloads quietly.
        loadData(adapter!!.data.isEmpty())
    }

    override fun onDestroyView() {
        // Click support is detached while the view still exists, before the presenter is dropped.
        ItemClickSupport.removeFrom(binding.contentView)
        presenter?.dropView()
        super.onDestroyView()
    }

    override fun loadData(withLoading: Boolean): Unit? {
        return presenter?.loadPlayLists(withLoading)
    }

    override fun setData(data: List<PlayListViewData>?) {
        // Null and empty are both treated as empty. In that case only the error layout changes and
        // the adapter keeps its previous rows.
        if (data.isNullOrEmpty()) {
            showEmptyList()
        } else {
            binding.layoutError.errorContent.visibility = View.GONE
            adapter?.setData(data)
        }
    }

    /**
     * Reuses the error layout as the empty state, and its button opens the new-playlist dialog.
     */
    private fun showEmptyList() {
        binding.layoutError.errorIcon.setImageResource(R.drawable.ic_list_blue)
        binding.layoutError.errorTitle.setText(R.string.error_empty_playlist_title)
        binding.layoutError.errorDescription.setText(R.string.error_empty_playlist_description)
        binding.layoutError.retry.setText(R.string.error_emtpy_playlist_button)
        binding.layoutError.errorContent.visibility = View.VISIBLE
        binding.layoutError.retry.setOnClickListener(View.OnClickListener {
            showDialogNewPlaylist()
        })
    }

    private fun showDialogNewPlaylist() {
        newPlaylistDialog.show(childFragmentManager, "newPlaylistDialog")
    }

    private fun showMessage(@StringRes stringRes: Int) {
        Snackbar.make(requireView(), stringRes, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Sends a local broadcast with action "intent.action.MENU_UPDATE" so receivers registered with
     * LocalBroadcastManager can refresh. Nothing is sent while the fragment is detached from an
     * activity.
     */
    override fun updateMenuPlayListCounter() {
        activity?.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            val intent = Intent("intent.action.MENU_UPDATE")
            localBroadcastManager.sendBroadcast(intent)
        }
    }

    override fun getData(): List<PlayListViewData> {
        return adapter.data
    }

    /**
     * Matches by name, and the first match wins, so with duplicate names only the first row is
     * removed.
     */
    override fun removePlayList(playList: PlayListViewData) {
        val list: List<PlayListViewData> = adapter.data
        var index = -1
        for (i in list.indices) {
            val playListViewData: PlayListViewData = list[i]
            if (playListViewData.name == playList.name) {
                index = i
                break
            }
        }
        // If no name matches, index stays -1 and is passed as is.
        removeToPosition(adapter, index)

        // Shows the empty state once the last row is gone.
        if (adapter.data == null || adapter.data.isEmpty()) {
            showEmptyList()
        }
    }

    override fun onMenuClick(view: View, playList: PlayListViewData) {
        showMenu(view, playList)

    }

    private fun showMenu(view: View, playList: PlayListViewData) {
        // The popup is anchored to the tapped row's view.
        val popupMenu = PopupMenu(activity, view)
        popupMenu.inflate(R.menu.popup_menu_playlist)
        // Only the remove item is handled. Returning false for other items leaves them to other
        // handlers.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            if (item.itemId == R.id.remove_playlist) {
                presenter?.removePlayList(playList)
                return@setOnMenuItemClickListener true
            }
            false
        }
        popupMenu.show()
    }

    /**
     * Tied to viewLifecycleOwner, so the provider is removed when the view is destroyed and added
     * again on the next onViewCreated without duplicates. No menu appears if the activity is not a
     * MenuHost.
     */
    private fun addMenuProvider() {
        (requireActivity() as? MenuHost)?.addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_playlist, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    if (menuItem.itemId == R.id.action_add_playlist) {
                        showDialogNewPlaylist()
                        return true
                    }
                    return false
                }
            }, viewLifecycleOwner
        )
    }
}
