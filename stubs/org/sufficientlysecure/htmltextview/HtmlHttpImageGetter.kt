// Stand-in for the HtmlTextView library's image getter (org.sufficientlysecure.htmltextview): not served by the registry; loads <img> sources over HTTP for the platform's Html.
package org.sufficientlysecure.htmltextview

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Returns an empty drawable at once and fills it when the image has loaded, then lays the text
 * out again. Relative sources resolve against baseUrl. The image is scaled to the text's width
 * when matchParentWidth is set or when it is wider than the text.
 */
class HtmlHttpImageGetter(
    private val textView: TextView,
    private val baseUrl: String?,
    private val matchParentWidth: Boolean
) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable {
        val holder = ImageHolder()
        loader.execute {
            val bitmap = runCatching {
                val url = if (baseUrl != null) URL(URL(baseUrl), source) else URL(source)
                url.openStream().use { BitmapFactory.decodeStream(it) }
            }.getOrNull() ?: return@execute
            textView.post {
                val available = textView.width - textView.paddingLeft - textView.paddingRight
                val width = if (available > 0 && (matchParentWidth || bitmap.width > available)) available else bitmap.width
                val height = bitmap.height * width / bitmap.width.coerceAtLeast(1)
                holder.image = BitmapDrawable(textView.resources, bitmap).apply { setBounds(0, 0, width, height) }
                holder.setBounds(0, 0, width, height)
                textView.text = textView.text
            }
        }
        return holder
    }

    private class ImageHolder : Drawable() {
        var image: Drawable? = null

        override fun draw(canvas: Canvas) {
            image?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            image?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            image?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    companion object {
        private val loader: ExecutorService = Executors.newFixedThreadPool(2)
    }
}
