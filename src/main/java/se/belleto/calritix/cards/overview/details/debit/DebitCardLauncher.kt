package se.belleto.calritix.cards.overview.details.debit

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import androidx.fragment.app.Fragment
import se.belleto.calritix.cards.ordernewcard.RegisterAccountBottomSheetType
import se.belleto.calritix.cards.ordernewcard.StartPage
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.ui.utils.OakText

/**
 * Starts the debit card's flows from [fragment] and hands their result code to [onResult]: the order of a debit
 * card and the page telling the customer something can't be done.
 */
class DebitCardLauncher internal constructor(private val fragment: Fragment, private val onResult: (Int) -> Unit) {
    internal lateinit var launcher: ActivityResultLauncher<Intent>

    /** Opens the order of a debit card at once: the bank's answer whether one may be ordered, then its pages. */
    fun registerAccount(registerAccountBottomSheetType: RegisterAccountBottomSheetType) {
        when (registerAccountBottomSheetType) {
            RegisterAccountBottomSheetType.ORDER_DEBIT_CARD -> launcher.launch(
                Navigator.createIntent(fragment.requireContext(), ORDER_NEW_CARD_ACTIVITY)
                    .putExtra("startDebitCardOrder", true)
            )
        }
    }

    /** Tells the customer [title] and [message]; [buttonText] leaves for [startPage] (the cards overview). */
    @Suppress("UNUSED_PARAMETER")
    fun startErrorPage(title: OakText, buttonText: OakText, message: OakText, onAcknowledge: () -> Unit, startPage: StartPage) {
        val context = fragment.requireContext()
        AlertDialog.Builder(context)
            .setTitle(title.resolve(context))
            .setMessage(message.resolve(context))
            .setCancelable(false)
            .setPositiveButton(buttonText.resolve(context)) { _, _ ->
                onAcknowledge()
                fragment.activity?.finish()
            }
            .show()
    }

    private companion object {
        const val ORDER_NEW_CARD_ACTIVITY = "se.belleto.calritix.cards.ordernewcard.OrderNewCardActivity"
    }
}

/** Registers (before the fragment starts) a [DebitCardLauncher] whose flows' result codes go to [onResult]. */
fun Fragment.registerDebitCardLauncher(onResult: (Int) -> Unit): DebitCardLauncher =
    DebitCardLauncher(this, onResult).also { result ->
        result.launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onResult(it.resultCode) }
    }
