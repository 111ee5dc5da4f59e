/*
 * Tests UniversalRecyclerViewAdapter with playlist rows under Robolectric. bindRow creates and
 * binds one holder by hand, which shows what a row gets at bind time: the item's title, and any
 * action registered under an id, such as the menu button for id 2. The second test edits the shown
 * list with the adapter's helpers, checks the range notifications a registered observer receives,
 * and checks that the list passed to setData is left as it was. tearDown stops Koin after each
 * test so the global context does not carry over to the next one.
 */
package net.torvomex.app.utils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.torvomex.app.R
import net.torvomex.app.databinding.IPlayListBinding
import net.torvomex.app.ui.playlist.utils.PlayListAction
import net.torvomex.app.ui.playlist.utils.PopupMenuListener
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UniversalRecyclerViewAdapterTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private val a = PlayListViewData("a")
    private val b = PlayListViewData("b")
    private val c = PlayListViewData("c")

    /**
     * Each test builds its own adapter for the i_play_list layout, so actions added in one test
     * never reach another.
     */
    private fun newAdapter() =
        UniversalRecyclerViewAdapter<PlayListViewData, BindingAction<PlayListViewData>>(3, R.layout.i_play_list)

    /**
     * The RecyclerView is only a parent for inflation and is never attached to a window; view type
     * 0 is passed because these rows have a single layout.
     */
    private fun bindRow(adapter: UniversalRecyclerViewAdapter<PlayListViewData, *>, position: Int): IPlayListBinding {
        val context = RuntimeEnvironment.getApplication()
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, position)
        // The cast holds only for rows inflated from i_play_list.
        return holder.binding as IPlayListBinding
    }

    @Test
    fun rowsGetTheItemAndEveryActionUnderTheirIds() {
        val adapter = newAdapter()
        adapter.setData(listOf(a, b))

        // Bound before any action is added, so this row shows the no-action case.
        val plain = bindRow(adapter, 1)
        assertEquals("b", plain.title.text.toString())
        // Without an action under id 2 the row has no menu button.
        assertEquals(View.GONE, plain.menu.visibility)

        val tapped = mutableListOf<PlayListViewData>()
        // Registered under id 2, the id the row layout's menu action is looked up by.
        adapter.addAction(2, PlayListAction(object : PopupMenuListener {
            override fun onMenuClick(view: View, playList: PlayListViewData) {
                tapped += playList
            }
        }))
        // Bound after addAction, because actions reach a row only when it is bound; the earlier
        // row stays without a menu.
        val row = bindRow(adapter, 0)
        assertEquals(View.VISIBLE, row.menu.visibility)
        // The click hands the listener the bound item, a at position 0.
        row.menu.performClick()
        assertEquals(listOf(a), tapped)
    }

    @Test
    fun listHelpersChangeTheShownCopyAndTellTheList() {
        val adapter = newAdapter()
        val events = mutableListOf<String>()
        // Only range removals and insertions are recorded, so any other notification setData sends
        // does not show up in events.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                events += "removed $positionStart"
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                events += "inserted $positionStart+$itemCount"
            }
        })
        // Kept so the test can check below that the adapter's edits never reach the caller's list.
        val source = listOf(a, b, c)
        adapter.setData(source)

        // -1 is what indexOfFirst gives for an item not shown: nothing changes.
        removeToPosition(adapter, -1)
        // Nothing was removed and, as the events check below shows, nothing was reported.
        assertEquals(listOf(a, b, c), adapter.data)

        // Worked example: [a, b, c] without position 1 is [a, c], reported as "removed 1".
        adapter.removeToPosition(1)
        // Appends at the end: b lands at index 2 of [a, c], reported as one insertion starting at
        // 2.
        addRange(adapter, listOf(b))
        assertEquals(listOf(a, c, b), adapter.data)
        assertEquals(listOf("removed 1", "inserted 2+1"), events)
        // The source still has three items, so the adapter edited its own copy.
        assertEquals(3, source.size)

        // A null list gives empty data rather than an error.
        adapter.setData(null)
        assertTrue(adapter.data.isEmpty())
    }
}
