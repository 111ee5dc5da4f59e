package net.torvomex.app.custom_view

import android.view.View
import android.widget.ImageView

import com.mikepenz.materialdrawer.model.AbstractSwitchableDrawerItem
import com.mikepenz.materialdrawer.model.SwitchDrawerItem

import net.torvomex.app.R
import net.torvomex.app.utils.GlideApp

/**
 * Layout and view type are both overridden, so items of this class are inflated and recycled apart
 * from plain switch items.
 */
class CustomSwitchDrawerItem : SwitchDrawerItem() {

    override fun bindView(holder: AbstractSwitchableDrawerItem.ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val image = holder.itemView.findViewById<ImageView>(R.id.material_drawer_icon)

        // Only icons given as a URI are loaded here; other icon kinds are handled by the base item
        if (icon != null && icon?.uri != null) {
            // Set here so a URI icon shows whatever visibility the base binding left on this view.
            image.visibility = View.VISIBLE
            GlideApp.with(image).load(icon?.uri).into(image)
        }
    }

    /**
     * This layout must contain material_drawer_icon; bindView uses the lookup without a null
     * check.
     */
    override val layoutRes: Int
        get() = R.layout.c_menu_switch

    override val type: Int
        get() = R.id.c_switch_menu_item
}
