/*
 * Shows the items as single-choice rows with the selected one checked, and on a tap calls onSelect
 * with that index before dismissing. All values come from newInstance.
 */
package net.torvomex.app.ui.post.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A single-choice list with the given item checked; choosing an item reports its index and
 * closes the dialog.
 */
class SettingsItemDialogFragment : DialogFragment() {

    private var items: List<String> = emptyList()

    /**
     * With -1 no row is checked; any valid index checks that row.
     */
    private var selected: Int = -1

    private var onSelect: ((Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(items.toTypedArray(), selected) { dialog, index ->
                onSelect?.invoke(index)
                // Choosing closes the dialog at once, with no confirm button; tapping the already
                // checked row still reports its index.
                dialog.dismiss()
            }
            .create()

    companion object {
        fun newInstance(
            items: List<String>,
            selected: Int,
            onSelect: (Int) -> Unit
        ): SettingsItemDialogFragment = SettingsItemDialogFragment().also {
            it.items = items
            it.selected = selected
            it.onSelect = onSelect
        }
    }
}
