/*
 * Maps a reminder level, or the authorized-party case, to the banner message for a corporate KYC
 * review. The heading text is resolved to a string straight away, while the alert heading and
 * alert body are passed on as string resource ids. Every message built here has hasAlert set to
 * true.
 */
package se.belleto.calritix.oldstartpage.digitalkyc.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycMessage
import se.belleto.calritix.oldstartpage.digitalkyc.model.ReminderLevel

fun ReminderLevel.bannerMessage(name: String?): CorpKycMessage {
    return when (this) {
        // Levels 0, 1 and 2 share one copy text that takes no format argument, so name is not used
        // for them.
        ReminderLevel.URGENCY_LEVEL_0,
        ReminderLevel.URGENCY_LEVEL_1,
        ReminderLevel.URGENCY_LEVEL_2 -> {
            CorpKycMessage(
                heading = ResourcesUtil.getString(R.string.digital_kyc_banner_urgency_level_0_1_2_copy_text),
                alertHeading = R.string.digital_kyc_banner_urgency_level_0_1_2_header,
                alertInfo = R.string.digital_kyc_alert_to_the_review,
                hasAlert = true
            )
        }
        ReminderLevel.URGENCY_LEVEL_98 -> {
            CorpKycMessage(
                heading = ResourcesUtil.getString(R.string.digital_kyc_banner_urgency_level_98_copy_text),
                alertHeading = R.string.digital_kyc_banner_urgency_level_98_header,
                alertInfo = R.string.digital_kyc_alert_to_the_review,
                hasAlert = true
            )
        }
        else -> {
            // Any level not matched above lands here, and this is the only level branch that
            // formats name into its heading.
            CorpKycMessage(
                heading = ResourcesUtil.getString(
                    R.string.digital_kyc_banner_urgency_level_99_copy_text,
                    name
                ),
                alertHeading = R.string.digital_kyc_banner_urgency_level_99_header,
                alertInfo = R.string.digital_kyc_alert_to_the_review,
                hasAlert = true
            )
        }
    }
}

/**
 * Unlike the level-based messages, this one points the alert body at the questions text rather
 * than the review text.
 */
fun authorizedBannerMessage(name: String?): CorpKycMessage {
    return CorpKycMessage(
        heading = ResourcesUtil.getString(
            R.string.digital_kyc_party_outreach_alert_heading_copy_authorized,
            name
        ),
        alertHeading = R.string.digital_kyc_party_outreach_alert_heading,
        alertInfo = R.string.digital_kyc_alert_to_questions,
        hasAlert = true
    )
}
