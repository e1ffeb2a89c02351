/*
 * Appends a proposal form's terms to a list of groups: a small header row, then a copy row with
 * the text.
 */
package se.belleto.calritix.feature.insurance.extensions

import androidx.fragment.app.Fragment
import com.xwray.groupie.Group
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalBaseInfoResponse.ProposalForm
import se.belleto.calritix.feature.insurance.view.InsuranceCopyListItem
import se.belleto.calritix.feature.insurance.view.InsurancesSmallHeaderListItem
import se.belleto.calritix.ui.utils.OakText

/** Adds the terms of the sign-up ([proposalForm]) to [items]: its heading when [withTitle], then its text. */
internal fun Fragment.addProposalFormItems(items: ArrayList<Group>, proposalForm: ProposalForm?, withTitle: Boolean) {
    // A null form adds nothing.
    proposalForm ?: return
    // The heading is left out when it is not asked for or is absent. The text can still follow, so
    // a text row may appear without a heading.
    if (withTitle && proposalForm.title != null) items.add(InsurancesSmallHeaderListItem(OakText(proposalForm.title)))
    proposalForm.text?.let { items.add(InsuranceCopyListItem(OakText(it))) }
}
