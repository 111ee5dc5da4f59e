/*
 * Clicks links in a selectable TextView. On a release with no active selection, linkAt maps the
 * touch to a character offset and looks for a ClickableSpan there; a hit is clicked and the event
 * is consumed. A press on a link clears any selection first, so the later release passes that
 * check. Every other touch goes to ArrowKeyMovementMethod, which keeps text selection working.
 */
package net.torvomex.app.utils.text_view.movement_method

import android.text.Selection
import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link taps for a TextView whose text stays selectable: a tap released on a link clicks it, and
 * every other touch keeps the selection behaviour (LinkMovementMethod would take it away).
 */
class LinkMovementMethodCompatibleWithSelection : ArrowKeyMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // A release while text is selected ends the selection gesture and never clicks a link.
        if (event.action == MotionEvent.ACTION_UP && !widget.hasSelection()) {
            val link = linkAt(widget, buffer, event)
            if (link != null) {
                link.onClick(widget)
                return true
            }
        }
        // Without this, an old selection would make the release over the link fall through to the
        // base class.
        if (event.action == MotionEvent.ACTION_DOWN && linkAt(widget, buffer, event) != null) {
            Selection.removeSelection(buffer)
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    private fun linkAt(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
        val layout = widget.layout ?: return null
        // Turns view coordinates into layout coordinates: a touch at x 50 with left padding 16 and
        // scrollX 0 gives 34.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        // A point past the end of a line would otherwise snap to the last character and click a
        // link at the line's end.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        // An empty range at the offset returns spans that cover that character; if several
        // overlap, the first one wins.
        return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }
}
