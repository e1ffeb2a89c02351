/*
 * Defines the filters for the organization list, each holding the string resource used as its chip
 * label. The dialog adds one chip per entry in declaration order and starts with POPULAR checked.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/**
 * Filters for the list of organizations in the human fund dialog.
 */
enum class OrganizationFilter(@StringRes val stringRes: Int) {
    POPULAR(R.string.fund_detail_human_fond_organisation_chip_one),
    A_C(R.string.fund_detail_human_fond_organisation_chip_two),
    D_G(R.string.fund_detail_human_fond_organisation_chip_three),
    H_M(R.string.fund_detail_human_fond_organisation_chip_four),
    N_R(R.string.fund_detail_human_fond_organisation_chip_five),
    S_O(R.string.fund_detail_human_fond_organisation_chip_six)
}
