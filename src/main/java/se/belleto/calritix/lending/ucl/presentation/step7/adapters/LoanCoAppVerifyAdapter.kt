/*
 * Builds the Groupie item list for the co-applicant's verify screen from a UCL offer, reusing the
 * shared loan sections from LoanApplicationDetailsAdapter. The list is a title, a formatted intro
 * paragraph, the shared detail sections, then rows and buttons. Their clicks are forwarded to the
 * OnClickListener supplied by the host, and the adapter itself only builds items.
 */
package se.belleto.calritix.lending.ucl.presentation.step7.adapters

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asString
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.ucl.presentation.util.extensions.productTitle
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import java.util.Locale

class LoanCoAppVerifyAdapter(
    private val listener: OnClickListener
) : LoanApplicationDetailsAdapter() {

    /**
     * onApplicationStatus is not wired by any item built in buildVerifyItems; the other five
     * callbacks are.
     */
    interface OnClickListener {
        fun onAutomaticProcessingInfo()
        fun onApplicationStatus(response: MNApplicationStatusResponse)
        fun onEditDetails(editDetails: String?)
        fun toApproveTerms(offer: UCLOffer)
        fun onReject()
        fun onOpenUrl(privacyLink: String)
    }

    /**
     * Returns an empty list when the offer has no applicationDetail, since every add happens
     * inside the run on it.
     */
    fun buildVerifyItems(offer: UCLOffer, privacyLink: String): List<Group> = buildList {
        offer.applicationDetail?.run {

            // title
            add(OakPageTitleItem(OakText(R.string.loan_ucl_verify_title_co_app)))

            // Lowercased with Locale.ROOT so the result does not depend on the device locale. The
            // value is null if asString yields null.
            val formattedDuration = productTitle(offer.isUnion, null).asString()?.lowercase(Locale.ROOT)

            // Format arguments in order: first and last name joined by a space, the lowercased
            // product title, the first name again, and validToDate formatted without time, or null
            // when the offer has none.
            val header = ResourcesUtil
                .getString(
                    R.string.loan_ucl_verify_paragraph_co_app,
                    "${offer.applicationDetail?.firstName} ${offer.applicationDetail?.lastName}",
                    formattedDuration,
                    offer.applicationDetail?.firstName,
                    offer.validToDate?.let {
                        DateTimeUtil
                            .format(DateTimeUtil.PresentationDateWithoutTime, it)
                    }
                )
                .let { OakText(it) }
            add(Section(null, listOf(
                OakSpaceItem(),
                OakCopyTextItem(header),
                OakSpaceItem()
            )))
            // this@run passes the application detail, not the list being built.
            addAll(LoanApplicationDetailsAdapter.buildUclSections(this@run, false))
            add(OakSpaceItem())
            // Captured so the edit row hands the applicant's first name to onEditDetails at click
            // time.
            val detailsToEdit = offer.applicationDetail
            add(Section(null, listOf(
                OakFullBleedDividerItem(),
                // incorrect info
                OakListItem(
                    title = TextConfig(OakText(R.string.loan_ucl_verify_information_not_correct_title)),
                    onClick = { listener.onEditDetails(detailsToEdit?.firstName) }
                ),
                OakFullBleedDividerItem(),
                // auto approve
                OakListItem(
                    title = TextConfig(OakText(R.string.loan_ucl_verify_application_processed_automatically_title)),
                    onClick = { listener.onAutomaticProcessingInfo() }
                ),
                OakFullBleedDividerItem(),
                OakLinkItem(
                    OakLink.LinkType.EXTERNAL,
                    OakText(R.string.loan_ucl_how_we_process_information),
                    onClick = { listener.onOpenUrl(privacyLink) }
                ),
                // actions
                Section(null, listOf(
                    OakSpaceItem(),
                    OakButtonItem(Button.PRIMARY, OakText(R.string.generic_approve), { listener.toApproveTerms(offer) }),
                    OakButtonItem(Button.SECONDARY, OakText(R.string.loan_ucl_verify_reject_application), { listener.onReject() }),
                    OakSpaceItem()
                ))
            )))
        }
    }

}
