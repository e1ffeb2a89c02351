@file:JvmName("ConfirmationDialogKt")

package se.belleto.calritix.feature.investmentAccount.deposit

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/** Shows that the deposit is done: [title], the amount ([subtitle]) and when it arrives ([dateText]); its button runs [onClose]. */
fun showConfirmationDialog(fragment: Fragment, title: OakText, subtitle: String, dateText: String?, onClose: () -> Unit) {
    val context = fragment.context ?: return
    AlertDialog.Builder(context)
        .setTitle(title.resolve(context))
        .setMessage(listOfNotNull(subtitle, dateText).joinToString("\n"))
        .setCancelable(false)
        .setPositiveButton(R.string.generic_close) { _, _ -> onClose() }
        .show()
}

/**
 * The confirmation's close button: the deposit is done, so the deposit activity ends with RESULT_OK and its opener
 * shows the account again. [kind] 1 follows a deposit approved after signing, 0 one that needed none; [reference]
 * is the kind of account.
 */
class ConfirmationDialogHandler(val kind: Int, val reference: String?, val fragment: Fragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
