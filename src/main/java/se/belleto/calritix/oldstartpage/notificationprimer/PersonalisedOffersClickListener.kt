/*
 * One listener class serves both answer buttons: kind chooses the answer, which is logged as a
 * step and passed on to the fragment's view model.
 */
package se.belleto.calritix.oldstartpage.notificationprimer

import android.view.View

/** The personalised offers answers: [kind] 0 approves the offers, 1 declines them. */
internal class PersonalisedOffersClickListener(
    private val fragment: PushNotificationPersonalisedOffersFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind other than 0 counts as declining, not only 1.
        val approved = kind == 0
        fragment.trackStep(if (approved) "approve" else "decline")
        fragment.viewModel.enableNotifications(personalisedOffers = approved)
    }
}
