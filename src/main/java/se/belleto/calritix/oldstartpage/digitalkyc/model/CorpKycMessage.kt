package se.belleto.calritix.oldstartpage.digitalkyc.model

import androidx.annotation.StringRes

/** The start page's KYC banner: [heading] its text, [alertHeading] its title, [alertInfo] its action. */
data class CorpKycMessage(
    val heading: String,
    @StringRes val alertHeading: Int,
    @StringRes val alertInfo: Int,
    val hasAlert: Boolean,
)
