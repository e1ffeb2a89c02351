package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.reminders.model.DisplayableReminder

/** The e-signing of agreements (documents signed in steps). */
object ESigningNavigation {

    const val ESIGNING_ACTIVITY = "se.belleto.calritix.feature.esigning.ESigningActivity"

    const val EXTRA_SIGNING_LINK = "extraSigningLink"
    const val EXTRA_SIGNING_CURRENT_STEP = "extraSigningCurrentStep"
    const val EXTRA_SIGNING_MAX_STEP = "extraSigningMaxStep"
    const val EXTRA_SIGNING_TITLE_TEXT = "extraSigningTitleText"
    const val EXTRA_SIGNING_DESCRIPTION_TITLE_TEXT = "extraSigningDescriptionTitleText"
    const val EXTRA_SIGNING_DESCRIPTION_TEXT = "extraSigningDescriptionText"

    /**
     * Signs the agreements of [link], shown as step [currentStep] of [totalSteps] of the calling
     * flow (0 of 0 for none), under [title], with the information [descriptionTitle]/[description].
     */
    @JvmStatic
    @JvmOverloads
    fun createIntent(
        context: Context,
        link: Link?,
        currentStep: Int = 0,
        totalSteps: Int = 0,
        title: String? = null,
        descriptionTitle: String? = null,
        description: String? = null
    ): Intent = Navigator.createIntent(context, ESIGNING_ACTIVITY)
        .putExtra(EXTRA_SIGNING_LINK, link)
        .putExtra(EXTRA_SIGNING_CURRENT_STEP, currentStep)
        .putExtra(EXTRA_SIGNING_MAX_STEP, totalSteps)
        .putExtra(EXTRA_SIGNING_TITLE_TEXT, title)
        .putExtra(EXTRA_SIGNING_DESCRIPTION_TITLE_TEXT, descriptionTitle)
        .putExtra(EXTRA_SIGNING_DESCRIPTION_TEXT, description)

    const val EXTRA_SIGNING_REMINDER = "extraSigningReminder"

    /** The e-signing of what the customer has left to sign, with the customer's [reminder] of it. */
    @JvmStatic
    fun buildESigningIntent(context: Context, reminder: DisplayableReminder?): Intent =
        createIntent(context, null).putExtra(EXTRA_SIGNING_REMINDER, reminder)
}
