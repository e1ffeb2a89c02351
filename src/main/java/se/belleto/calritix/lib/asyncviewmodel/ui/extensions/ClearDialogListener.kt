package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.resetAll

/**
 * Dialog button listener that clears the dialog reference, resets the requests and runs the action.
 */
class ClearDialogListener(
  private val dialogRef: Ref.ObjectRef<AlertDialog?>,
  private val requests: List<AsyncRequestLiveData<*>>,
  private val action: () -> Unit
) : DialogInterface.OnClickListener {
  /**
   * The dialog reference is cleared first so the action may open a new dialog, and the requests
   * are reset before the action runs.
   */
  override fun onClick(dialog: DialogInterface?, which: Int) {
    dialogRef.element = null
    requests.resetAll()
    action()
  }
}
