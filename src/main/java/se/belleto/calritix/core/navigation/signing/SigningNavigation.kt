package se.belleto.calritix.core.navigation.signing

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator

/**
 * Starts the signing flow. The signing activity reads the extras below and finishes with
 * RESULT_OK once the order is signed.
 */
object SigningNavigation {

    const val SIGNING_ACTIVITY = "se.belleto.calritix.lib.signing.SigningActivity"

    const val EXTRA_INITIATION_ARGS = "se.belleto.calritix.core.navigation.signing.SigningNavigation.extraInitiationArgs"
    const val EXTRA_UI_ARGS = "se.belleto.calritix.core.navigation.signing.SigningNavigation.extraUiArgs"
    const val EXTRA_TIME_DELAY_ARGS = "se.belleto.calritix.core.navigation.signing.SigningNavigation.extraTimeDelayArgs"

    /**
     * An intent signing what [initiationArgs] names, with the texts of [uiArgs]; [timeDelayArgs]
     * adds the confirmation shown when the signed change takes effect later.
     */
    @JvmStatic
    @JvmOverloads
    fun createIntent(
        context: Context,
        initiationArgs: SigningInitiationArgs,
        uiArgs: SigningUiArgs? = null,
        timeDelayArgs: SigningTimeDelayConfirmationArgs? = null
    ): Intent = Navigator.createIntent(context, SIGNING_ACTIVITY)
        .putExtra(EXTRA_INITIATION_ARGS, initiationArgs)
        .putExtra(EXTRA_UI_ARGS, uiArgs)
        .putExtra(EXTRA_TIME_DELAY_ARGS, timeDelayArgs)
}
