package se.belleto.calritix.feature.productkyc

import android.os.Bundle
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders.OrderDetailsFundFragment
import se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness.AppropriatenessAssessmentsFragment
import se.belleto.calritix.oldstartpage.notificationprimer.PushNotificationPersonalisedOffersFragment

/**
 * The fragment result listeners of several screens in one class; [kind] tells which screen's
 * result [host] handles.
 */
class FragmentResultDispatcher(private val host: Any, private val kind: Int) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        when (kind) {
            // An assessment was made or its status changed: the assessments are fetched anew.
            8 -> if (result.getBoolean("assessmentStatusChanged")) (host as AppropriatenessAssessmentsFragment).viewModel.reload()
            // A holding account's fund order: its removal confirmed, it is removed at the bank.
            3 -> if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) (host as OrderDetailsFundFragment).deleteOrder()
            // The push notification primer's error dialog is closed: the offers can be answered again.
            29 -> (host as PushNotificationPersonalisedOffersFragment).viewModel.errorShown()
            else -> throw IllegalArgumentException("No fragment result listener of kind $kind")
        }
    }
}
