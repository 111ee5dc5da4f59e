package net.torvomex.app.utils

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry to Glide: a request manager bound to the view's screen.
 */
object GlideApp {

    fun with(view: View): RequestManager = Glide.with(view)
}
