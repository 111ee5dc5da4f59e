/*
 * Collects feedback (name, email, description and an optional picked file) and passes it to an
 * injected presenter, which reports back through the View methods. The presenter is attached in
 * onViewCreated and detached in onDestroyView. A picked file's Uri arrives in onActivityResult and
 * goes to the presenter with the content resolver and cache directory. setFileNameAndSize accepts
 * or rejects a file by size. Sending runs only after the email and description pass local checks,
 * and either outcome shows a result panel whose button navigates home.
 */
package net.torvomex.app.ui.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import net.torvomex.app.R
import net.torvomex.app.databinding.FFeedbackBinding
import net.torvomex.app.ui.BaseFragment
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.utils.services.ConnectivityService
import net.torvomex.viewdata.data.enums.DefaultMenuItemType
import org.koin.android.ext.android.inject

class FeedbackFragment : BaseFragment(), FeedbackContract.View {

    private lateinit var binding: FFeedbackBinding
    private val presenter: FeedbackContract.Presenter by inject()
    private val connectivityService: ConnectivityService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and with it the injected presenter, across configuration
        // changes.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FFeedbackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached after the binding is inflated, so calls back into this view find the views
        // ready.
        presenter.takeView(this)
        setUpListeners()
    }

    private fun setUpListeners() {
        binding.btnSelectFile.setOnClickListener {
            val i = Intent(Intent.ACTION_GET_CONTENT)
            // Any MIME type may be picked; the result returns to onActivityResult under
            // INPUT_FILE_REQUEST_CODE.
            i.type = "*/*"
            startActivityForResult(
                i,
                INPUT_FILE_REQUEST_CODE
            )
        }
        binding.btnSendFeedback.setOnClickListener {
            if (dataIsValid()) {
                // Hides the keyboard before sending; if the service is null, this step is skipped.
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(binding.mainLayout.windowToken, 0)

                val name = binding.edtName.text.toString()
                val email = binding.edtEmail.text.toString()
                val description = binding.edtDescription.text.toString()

                presenter.sendFeedback(name, email, description)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored, and a result without a Uri returns
        // early.
        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            fileAchieved(data?.data ?: return)
        }
    }

    override fun onDestroyView() {
        presenter.dropView()
        super.onDestroyView()
    }

    override fun setFileNameAndSize(name: String, size: Float) : Boolean {
        // The bound is inclusive: 10.0 passes and shows the checkmark, while 10.5 sets an error on
        // the file description instead.
        val valid = size <= 10F
        if (valid) {
            binding.btnSelectFile.setImageResource(R.drawable.ic_checked)
            binding.btnSelectFile.setColorFilter(resources.getColor(R.color.colorSuccess))
        } else
            binding.txtFileDescription.error = resources.getString(R.string.feedback_error_file)

        return valid
    }

    /**
     * Hands the Uri, content resolver and cache directory to the presenter; a null Uri does
     * nothing.
     */
    private fun fileAchieved(uri: Uri?) {
        uri?.let {
            val cr = requireContext().contentResolver
            val cacheDir = requireContext().cacheDir

            presenter.setFile(
                uri = it,
                cr = cr,
                cacheDir = cacheDir
            )
        }
    }

    private fun dataIsValid(): Boolean {
        val emailValid = isValidEmail(binding.edtEmail.text.toString())
        // The comparison is strictly greater than MIN_DESCRIPTION_SYMBOLS, so with 3 "abc" fails
        // and "abcd" passes.
        val descriptionValid = binding.edtDescription.text.toString().length > MIN_DESCRIPTION_SYMBOLS

        // Only the first failing field gets an error; a short description shows no error while the
        // email is invalid.
        if (!emailValid)
            binding.edtEmail.error = resources.getString(R.string.feedback_error_email)
        else if (!descriptionValid)
            binding.edtDescription.error = resources.getString(R.string.feedback_error_description)

        return emailValid && descriptionValid
    }

    private fun isValidEmail(target: String): Boolean {
        // An empty string is rejected before the pattern is tried.
        return if (target.isEmpty()) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    override fun showSuccess() {
        showResultForm(R.string.success_feedback_title, R.string.success_feedback_description, true)
    }

    override fun showFeedbackError() {
        showResultForm(R.string.error_common_title, R.string.error_feedback_description)
    }

    /**
     * success defaults to false, so only showSuccess tints the icon; both outcomes share the icon,
     * the home button text and home navigation.
     */
    private fun showResultForm(@StringRes title: Int, @StringRes description: Int, success: Boolean = false) {
        binding.layoutError.apply {
            errorIcon.setImageResource(R.drawable.ic_feedback_colored)
            if (success) {
                errorIcon.setColorFilter(resources.getColor(R.color.colorSuccess))
            }
            errorTitle.setText(title)
            errorDescription.setText(description)
            retry.setText(R.string.home_button)
            errorContent.visibility = View.VISIBLE
            retry.setOnClickListener { navigateHome() }
        }
    }

    /**
     * Does nothing if the hosting activity is not a MainActivity.
     */
    override fun navigateHome() {
        (activity as? MainActivity)?.navigateTo(DefaultMenuItemType.MENU_ITEM_HOME.value)
    }

    companion object {
        const val TAG = "tag_feedback"

        /**
         * Links the picker result in onActivityResult to the select-file button.
         */
        const val INPUT_FILE_REQUEST_CODE = 9779
        private const val MIN_DESCRIPTION_SYMBOLS = 3
    }

}
