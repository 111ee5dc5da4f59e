package net.torvomex.app.custom_view

import android.view.View
import android.widget.ImageView

import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

import net.torvomex.app.R
import net.torvomex.app.utils.GlideApp

/**
 * A primary drawer entry whose icon may come from a URL (server menu entries); resource icons are
 * left to the base item.
 */
class CustomPrimaryItem : PrimaryDrawerItem() {

    override fun bindView(holder: AbstractBadgeableDrawerItem.ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val image = holder.itemView.findViewById<ImageView>(R.id.material_drawer_icon)

        icon?.uri?.let { uri ->
            image.visibility = View.VISIBLE
            GlideApp.with(image).load(uri).into(image)
        }
    }
}
