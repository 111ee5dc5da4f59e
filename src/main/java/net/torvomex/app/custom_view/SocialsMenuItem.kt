/*
 * Draws a drawer section row holding five icons and opens a fixed web address for whichever icon
 * is tapped. bindView finds each icon by id in the bound row and registers this item itself as the
 * click listener, so one onClick serves all five; onClick then matches the tapped view's id
 * against the same ids and passes the matching URL to the context's openTab.
 */
package net.torvomex.app.custom_view

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.browser.customtabs.CustomTabsIntent

import com.mikepenz.materialdrawer.model.SectionDrawerItem

import net.torvomex.app.R
import net.torvomex.app.utils.openTab

class SocialsMenuItem : SectionDrawerItem(), View.OnClickListener {
    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val telegram = holder.itemView.findViewById<ImageView>(R.id.telegram)
        val gettr = holder.itemView.findViewById<ImageView>(R.id.gettr)
        val instagram = holder.itemView.findViewById<ImageView>(R.id.instagram)
        val facebook = holder.itemView.findViewById<ImageView>(R.id.facebook)
        val odysee = holder.itemView.findViewById<ImageView>(R.id.odysee)
        
        // Listeners are set on every bind, because the row's views may be recycled; each call
        // replaces any listener left from an earlier bind.
        telegram.setOnClickListener(this)
        gettr.setOnClickListener(this)
        instagram.setOnClickListener(this)
        facebook.setOnClickListener(this)
        odysee.setOnClickListener(this)
    }

    override val layoutRes: Int
        get() = R.layout.c_menu_socials_item

    /**
     * A distinct view type keeps rows of this layout from being reused for other drawer item
     * kinds.
     */
    override val type: Int
        get() = R.id.socials_menu_item

    private fun openUrl(context: Context, url: String) {
        val intent = CustomTabsIntent.Builder()
            .build()
        intent.launchUrl(context, Uri.parse(url))
    }

    override fun onClick(v: View?) {
        // A null view or an id other than the five matches no branch, so the tap opens nothing.
        when (v?.id) {
            R.id.telegram -> v.context.openTab("https://t.me/s/examplechannel")
            R.id.gettr -> v.context.openTab("https://gettr.com/user/examplechannel")
            R.id.instagram -> v.context.openTab("https://www.instagram.com/examplechannel")
            R.id.facebook -> v.context.openTab("https://www.facebook.com/examplechannel")
            R.id.odysee -> v.context.openTab("https://odysee.com/@examplechannel:a")
        }
    }
}
