/*
 * Sends the feedback form through FeedbackRepository with at most one attached file. setFile
 * copies the picked content into the given cache directory off the main thread, then lets the view
 * accept or refuse the copy by name and size. Only an accepted copy is kept in file, and
 * sendFeedback sends whatever file holds when it is called. The view is held only between takeView
 * and dropView, and every callback goes through view?, so answers that arrive after dropView do
 * nothing.
 */
package net.torvomex.app.ui.feedback

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.torvomex.repository.repositories.FeedbackRepository
import timber.log.Timber
import java.io.File

class FeedbackPresenter(private val feedbackRepository: FeedbackRepository) : FeedbackContract.Presenter {

    var view: FeedbackContract.View? = null

    /**
     * The copy of the attached file; null when nothing is attached or the view refused the file.
     */
    private var file: File? = null

    /**
     * Loading is shown before the request and hidden on both the success and the error path.
     */
    override fun sendFeedback(name: String, email: String, description: String) {
        view?.showLoading()
        feedbackRepository.sendFeedback(name, email, description, file)
            .subscribe({
                view?.hideLoading()
                view?.showSuccess()
            }, {
                Timber.e(it)
                view?.hideLoading()
                view?.showFeedbackError()
            })
    }

    override fun setFile(uri: Uri, cr: ContentResolver, cacheDir: File) {
        // The copy runs on io; the view hears the name and size in MB on the main thread.
        Single.fromCallable {
            val copy = File(cacheDir, fileName(uri, cr))
            // A null stream or a failed copy ends in the error branch below instead of setting
            // file.
            cr.openInputStream(uri)!!.use { input ->
                copy.outputStream().use { output -> input.copyTo(output) }
            }
            copy
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ copy ->
                val size = copy.length() / (1024F * 1024F)
                // A null view, or a view that answers false, leaves no attachment; for example,
                // 3,145,728 bytes gives 3.0 MB.
                file = if (view?.setFileNameAndSize(copy.name, size) == true) copy else null
            }, {
                Timber.e(it)
                view?.onError(it)
            })
    }

    /**
     * Uses the provider's display name first, then the URI's last path segment, then the literal
     * fallback.
     */
    private fun fileName(uri: Uri, cr: ContentResolver): String {
        cr.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
        }
        return uri.lastPathSegment ?: "attachment"
    }

    override fun takeView(view: FeedbackContract.View) {
        this.view = view
    }

    override fun dropView() {
        this.view = null
    }
}
