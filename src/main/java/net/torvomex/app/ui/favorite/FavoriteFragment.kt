/*
 * Lists favorite posts and opens the tapped one in PostActivity. Each resume empties the list and
 * attaches the fragment to the injected presenter. Posts passed to setData fill the adapter, while
 * a null or empty list shows an empty-state panel instead. When PostActivity returns a post id,
 * that post is removed from the list.
 */
package net.torvomex.app.ui.favorite

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.torvomex.app.R
import net.torvomex.app.databinding.FFavoritesBinding
import net.torvomex.app.ui.BaseFragment
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.ui.post.activities.PostActivity
import net.torvomex.app.utils.ItemClickSupport
import net.torvomex.app.utils.removeToPosition
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.viewdata.data.enums.DefaultMenuItemType
import net.torvomex.viewdata.data.models.post.PostViewData
import org.koin.android.ext.android.inject

class FavoriteFragment : BaseFragment(), FavoriteContract.View {
    companion object {
        const val TAG = "tag_favorite"
        fun newInstance(): FavoriteFragment {
            return FavoriteFragment()
        }
    }

    private val presenter: FavoriteContract.Presenter by inject()

    private lateinit var adapter: UniversalRecyclerViewAdapter<PostViewData, BindingAction<PostViewData>>
    private lateinit var binding: FFavoritesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FFavoritesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = UniversalRecyclerViewAdapter(4, R.layout.i_new)

        binding.contentView.adapter = adapter

        ItemClickSupport.addTo(binding.contentView)
            .setOnItemClickListener { _, position, _ ->
                val intent = Intent(activity, PostActivity::class.java)
                // Sends the tapped post's id with a local flag; request code 112 is matched in
                // onActivityResult to remove that post when the screen returns.
                intent.putExtra("post_id", adapter.data[position].id)
                intent.putExtra("local", true)
                startActivityForResult(intent, 112)
            }
    }

    override fun onResume() {
        super.onResume()
        // Empties the list before attaching to the presenter, so each resume starts with no stale
        // items.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        presenter?.takeView(this@FavoriteFragment)
    }

    override fun showContent() {
        super.showContent()
        binding.contentView.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 112) {
            data?.let {
                // A missing result intent skips the update; a result without post_id yields -1.
                update(it.getIntExtra("post_id", -1))
            }
        }
    }

    private fun update(id: Int) {
        // If no item has the id, indexOfFirst returns -1, and that value is passed unchanged to
        // removeToPosition.
        adapter.removeToPosition(adapter.data.indexOfFirst { it.id == id })
    }

    override fun onDestroyView() {
        // Detaches the click listener and the presenter while the binding is still valid, before
        // the superclass tears the view down.
        ItemClickSupport.removeFrom(binding.contentView)
        presenter?.dropView()
        super.onDestroyView()
    }

    override fun getData(): List<PostViewData> {
        return adapter.data
    }

    override fun setData(data: List<PostViewData>?) {
        // Null and empty both show the empty state, and the adapter is left unchanged in that
        // case.
        if (data.isNullOrEmpty()) {
            showEmptyList()
        } else {
            adapter.setData(data)
        }
    }

    private fun showEmptyList() {
        binding.layoutError.errorIcon.setImageResource(R.drawable.ic_bookmark_blue)
        binding.layoutError.errorTitle.setText(R.string.error_empty_favorites_title)
        binding.layoutError.errorDescription.setText(R.string.error_empty_favorites_description)
        binding.layoutError.retry.setText(R.string.home_button)
        binding.layoutError.errorContent.visibility = View.VISIBLE
        // The retry button, relabelled as a home button, switches MainActivity to the home menu
        // item; in any other host activity the click does nothing.
        binding.layoutError.retry.setOnClickListener {
            (activity as? MainActivity)?.navigateTo(DefaultMenuItemType.MENU_ITEM_HOME.value)
        }
    }

}
