/*
 * Supplies function-object callbacks for result streams. ResultHandler forwards a rating to the
 * feedback widget with a fixed feature key and question. BlobResultHandler acts once per shared
 * flag on a non-null blob result: it opens the bytes in a PDF reader or shows an error dialog,
 * then resets the request. SectionRefreshHandler refreshes a section from the request's latest
 * result.
 */
package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.Section
import dialogcallbacks.DialogCancelListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.asyncviewmodel.blobrequest.AsyncRequestBlobLiveData
import se.belleto.calritix.lib.asyncviewmodel.blobrequest.BlobGetResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull
import se.belleto.calritix.lib.asyncviewmodel.model.isErrorHandled

class ResultHandler(
  private val owner: Fragment,
  private val filename: String,
  private val activityResultLauncher: ActivityResultLauncher<*>
) : (Int?) -> Unit {
  override fun invoke(rating: Int?) {
    showFeedbackWidget(
      owner,
      "ADVICE_AND_GUIDANCE_FINANCIAL_HEALTH",
      filename,
      rating,
      R.string.sni_advice_feedback_widget_question,
      activityResultLauncher
    )
  }
}

class BlobResultHandler(
  private val hasHandledResponse: Ref.BooleanRef,
  private val owner: Fragment,
  private val asyncrequest: AsyncRequestBlobLiveData
) : (RepoResult<BlobGetResponse>?) -> Unit {
  override fun invoke(data: RepoResult<BlobGetResponse>?) {
    val result = data?.dataOrNull()

    val fileBlob = result?.bytes

    // Null results are skipped without setting the flag, so the first non-null result is the one
    // handled; a shared BooleanRef stops repeat handling across invocations.
    if (data != null && !hasHandledResponse.element) {
      hasHandledResponse.element = true

      when {
        fileBlob != null -> {
          // The reader runs in the view lifecycle scope, so it is cancelled if the fragment's view
          // is destroyed.
          owner.viewLifecycleOwner.lifecycleScope.launch {
            launchPdfReader(owner, fileBlob)
          }
        }
        data?.isErrorHandled() == false -> {
          // show generic error dialog
          owner.context?.let {
            // No dialog is shown when the fragment has no context.
            AlertDialog.Builder(it, R.style.OakAlertDialogTheme)
              .setTitle(R.string.error_dialog_network_error_title)
              .setMessage(R.string.error_dialog_network_error_sending_request)
              .setCancelable(true)
              .setPositiveButton(R.string.generic_ok, DialogCancelListener(21))
              .show()
          }
        }
      }
      // Reset runs whichever branch was taken and does not wait for the launched reader coroutine.
      asyncrequest.reset()
    }
  }
}

class SectionRefreshHandler(
  private val request: AsyncRequestLiveData<*>,
  private val section: Section,
  private val onUpdated: (() -> Unit)?
) : (RepoResult<*>?) -> Unit {
  override fun invoke(result: RepoResult<*>?) {
    // The passed result is not read; the request's own latest result decides whether the section
    // updates.
    if (request.latestResult() != null) {
      updateSection(request, section, onUpdated)
      onUpdated?.invoke()
    }
  }
}
