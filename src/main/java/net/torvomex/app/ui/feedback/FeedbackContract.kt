package net.torvomex.app.ui.feedback

import android.content.ContentResolver
import android.net.Uri
import net.torvomex.app.ui.BasePresenter
import net.torvomex.app.ui.BaseView
import java.io.File

/**
 * FEEDBACK
 */
interface FeedbackContract {

    interface View : BaseView {

        /**
         * Shows the attached file; size is in MB. Returns false when the file is too large to be
         * sent.
         */
        fun setFileNameAndSize(name: String, size: Float): Boolean

        fun showSuccess()

        fun showFeedbackError()

        fun navigateHome()
    }

    interface Presenter : BasePresenter<View> {

        fun sendFeedback(name: String, email: String, description: String)

        /**
         * Copies the picked file into cacheDir, so it can be sent with the feedback.
         */
        fun setFile(uri: Uri, cr: ContentResolver, cacheDir: File)
    }
}
