/*
 * Shows a dialog that asks for a playlist name and passes a non-blank name to the parent presenter
 * when the positive button is pressed. A text watcher copies the edit field into text as the user
 * types. onClick reads text, and onDismiss clears it so a reopened dialog does not reuse an old
 * name. The owner must set parent before confirming, otherwise the name is silently dropped. The
 * Koin-scoped presenter is attached in onViewCreated and detached in onDestroyView.
 */
package net.torvomex.app.ui.new_playlist

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import net.torvomex.app.R
import net.torvomex.app.ui.BaseDialogFragment
import net.torvomex.app.ui.post.interfaces.IDialogPresenter
import org.koin.android.ext.android.getKoinScope

class NewPlayListDialogFragment : BaseDialogFragment(), NewPlayListContract.View, DialogInterface.OnClickListener {

    /**
     * Last content seen in the name field. It is null until the user types and is reset on every
     * dismiss.
     */
    private var text: String? = null
    private val presenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get<NewPlayListContract.Presenter>() }
    /**
     * Receives the confirmed name. If it is null, confirming does nothing.
     */
    var parent: IDialogPresenter? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_play_list, null)
        val textWatcher: TextWatcher = object : TextWatcher {
            // Stores the whole current field content rather than the changed range, so text always
            // holds the latest full value.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                text = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        }
        view.findViewById<EditText>(R.id.edtName).addTextChangedListener(textWatcher)
        // Passing this for both buttons routes both clicks through onClick below.
        return AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setView(view)
            .setTitle(R.string.create_playlist)
            .setPositiveButton(getString(R.string.create), this)
            .setNegativeButton(getString(R.string.cancel), this)
            .create()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.takeView(this)
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // If the user never typed, there is nothing to create and the click is ignored.
                val text = this.text ?: return
                // The blank check uses a trimmed copy, but the untrimmed text is passed on, so "
                // Rock " is sent with its spaces while "   " is ignored.
                if (!text.trim().isEmpty()) {
                    parent?.createPlayList(text)
                }
            }
            DialogInterface.BUTTON_NEGATIVE -> dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before super so the next show starts with no remembered name, even though the
        // same instance is reused.
        text = null
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.dropView()
    }


}
