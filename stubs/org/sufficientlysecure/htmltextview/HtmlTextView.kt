// Stand-in for the HtmlTextView library (org.sufficientlysecure.htmltextview): not served by the registry; renders HTML with the platform's TextView and Html.
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Html
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import android.text.style.QuoteSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * Called when a link of the text is tapped; returning false lets the link open as usual.
 */
fun interface OnClickATagListener {
    fun onClick(widget: View, spannedText: String?, href: String?): Boolean
}

/**
 * A TextView showing HTML: block quotes get a coloured strip and background, and links are
 * reported to the OnClickATagListener set at the time of the tap.
 */
class HtmlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var blockQuoteStripColor: Int = 0xFF808080.toInt()

    var blockQuoteBackgroundColor: Int = 0

    private var onClickATagListener: OnClickATagListener? = null

    fun setOnClickATagListener(listener: OnClickATagListener?) {
        onClickATagListener = listener
    }

    fun setHtml(html: String, imageGetter: Html.ImageGetter? = null) {
        // This stub passes no tag handler to HtmlCompat, so tags such as lists, code and tables
        // are left to the platform parser, unlike the library, which supplies its own tag handler
        // for them.
        val text = SpannableStringBuilder(
            HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null)
        )
        text.getSpans(0, text.length, QuoteSpan::class.java).forEach { quote ->
            replaceSpan(text, quote, BlockQuoteSpan(blockQuoteStripColor, blockQuoteBackgroundColor, resources.displayMetrics.density))
        }
        text.getSpans(0, text.length, URLSpan::class.java).forEach { link ->
            val linkText = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString()
            replaceSpan(text, link, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val handled = onClickATagListener?.onClick(widget, linkText, link.url) ?: false
                    if (!handled) link.onClick(widget)
                }
            })
        }
        // Html ends paragraphs with line breaks; the last ones only add empty lines.
        while (text.isNotEmpty() && text[text.length - 1].isWhitespace()) {
            text.delete(text.length - 1, text.length)
        }
        setText(text)
    }

    private fun replaceSpan(text: SpannableStringBuilder, old: Any, new: Any) {
        val start = text.getSpanStart(old)
        val end = text.getSpanEnd(old)
        val flags = text.getSpanFlags(old)
        text.removeSpan(old)
        text.setSpan(new, start, end, if (flags == 0) Spanned.SPAN_EXCLUSIVE_EXCLUSIVE else flags)
    }

    private class BlockQuoteSpan(
        private val stripColor: Int,
        private val backgroundColor: Int,
        density: Float
    ) : LeadingMarginSpan, LineBackgroundSpan {

        private val stripWidth = 3 * density
        private val gap = 8 * density

        override fun getLeadingMargin(first: Boolean): Int = (stripWidth + gap).toInt()

        override fun drawLeadingMargin(
            c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
            text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
        ) {
            val style = p.style
            val color = p.color
            p.style = Paint.Style.FILL
            p.color = stripColor
            c.drawRect(x.toFloat(), top.toFloat(), x + dir * stripWidth, bottom.toFloat(), p)
            p.style = style
            p.color = color
        }

        override fun drawBackground(
            canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int,
            bottom: Int, text: CharSequence, start: Int, end: Int, lineNumber: Int
        ) {
            val color = paint.color
            paint.color = backgroundColor
            canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            paint.color = color
        }
    }
}
