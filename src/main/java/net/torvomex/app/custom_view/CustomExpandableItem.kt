package net.torvomex.app.custom_view

import android.view.View
import android.widget.ImageView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.expandable.getExpandableExtension
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

import net.torvomex.app.R
import net.torvomex.app.utils.GlideApp

/**
 * A server menu entry with children. The drawer's adapter is needed to close the other open
 * entries of the same level when this one opens, so one branch of the menu is open at a time.
 */
class CustomExpandableItem(private val adapter: FastAdapter<IDrawerItem<*>>) : ExpandableDrawerItem() {

    init {
        // Runs after the adapter has toggled this item, so isExpanded is already the new state.
        mOnDrawerItemClickListener = { _, _, position ->
            if (isExpanded) {
                val expandableExtension = adapter.getExpandableExtension()
                expandableExtension.getExpandedItemsSameLevel(position)
                    .filter { it != position }
                    .sortedDescending()
                    .forEach { expandableExtension.collapse(it, true) }
            }
            false
        }
    }

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val image = holder.itemView.findViewById<ImageView>(R.id.material_drawer_icon)

        icon?.uri?.let { uri ->
            image.visibility = View.VISIBLE
            GlideApp.with(image).load(uri).into(image)
        }
    }
}
