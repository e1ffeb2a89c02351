/*
 * Collects the SAS team's ten feature flags into the list that this module exposes through
 * ModuleFeatureFlagInitializer. On first access of the singleton, buildList appends the entries in
 * source order. Each entry is built from a name string, a description string resource and the
 * shared team value. Exactly one entry, the logged-out appointment booking flag, overrides the
 * type; the others keep FeatureFlag's default.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

internal object SasFlags : ModuleFeatureFlagInitializer {
    /**
     * The property is declared with an explicit List<FeatureFlag> type, so every value added below
     * must be a FeatureFlag.
     */
    override val featureFlags: List<FeatureFlag> = buildList {
        // Read once, so all ten entries below carry the same team; changing it retags every flag
        // in this file.
        val team = FeatureFlagTeam.SAS

        add(
            FeatureFlag(
                name = "CRM_sns_csr_keyCustomer",
                descriptionRes = R.string.feature_sas_key_customer_description,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "CRM_SaS_DynamicForms_Account_Statement",
                descriptionRes = R.string.feature_sas_account_statement_description,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "CRM_SaS_DynamicForms_Appointment_Booking",
                descriptionRes = R.string.feature_sas_appointment_booking_description,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-6475_CorpAppointmentBookingLink",
                descriptionRes = R.string.feature_sas_appointment_booking_link_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-6475_KeyCustomerNewText",
                descriptionRes = R.string.feature_sas_key_customer_new_text_description,
                team = team,
            )
        )
        // This entry sets FETCH_ON_APP_START explicitly and is the only one in this file to do so.
        // Removing the argument would fall back to the constructor default without any compile
        // error.
        add(
            FeatureFlag(
                name = "CRM_SaS_DynamicForms_Logged_Out_Appointment_Booking",
                descriptionRes = R.string.feature_sas_logged_out_appointment_booking_description,
                team = team,
                type = FeatureFlagType.FETCH_ON_APP_START,
            )
        )

        add(
            FeatureFlag(
                name = "CRM_SaS_TrackAndTrace_CaseOverview_Refactor",
                descriptionRes = R.string.feature_sas_cases_overview_refactor_description,
                team = team,
            )
        )

        // Names are passed through verbatim with no check for duplicates, so nothing here stops a
        // repeated name from being added as a second list element.
        add(
            FeatureFlag(
                name = "sb-6475_AppGDPRRequestForm",
                descriptionRes = R.string.feature_sas_gdpr_form_description,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-6475_AppIntentV2Migration",
                descriptionRes = R.string.feature_sas_intent_v1_to_v2_api_description,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-6475_RefactorDCCViewmodels",
                descriptionRes = R.string.feature_sas_refactor_dcc_viewmodels,
                team = team
            )
        )
    }
}
