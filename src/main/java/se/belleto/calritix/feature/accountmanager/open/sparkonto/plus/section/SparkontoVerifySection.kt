/*
 * Builds the verify-and-approve step of opening the savings account as a Groupie section: a step
 * title, the account and product names, an interest rate row, PDF document links, a terms checkbox
 * area and approve and cancel buttons. Taps on links and buttons are reported through onAction as
 * SparkontoAction values, while the checkbox calls the callback handed to showApproval. The screen
 * order is fixed once in init. Only contentSection changes afterwards, and only through
 * showApproval, which the caller must invoke before the checkbox appears.
 */
package se.belleto.calritix.feature.accountmanager.open.sparkonto.plus.section

import android.content.Context
import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.common.PageTitleStepWithBackground
import se.belleto.calritix.feature.accountmanager.common.formatRate
import se.belleto.calritix.feature.accountmanager.common.prefixPdfLabel
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.OpenAccountNavArgs
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The Section header is null, so the step title is the first child and stays above everything init
 * adds.
 */
class SparkontoVerifySection(
    context: Context,
    args: OpenAccountNavArgs,
    private val onAction: (Any) -> Unit
) :
    Section(
        null,
        listOf(
            PageTitleStepWithBackground(
                context.resources.getInteger(R.integer.ptr_account_manager_step_3),
                context.resources.getInteger(R.integer.ptr_account_manager_step_3),
                OakText(R.string.ptr_verify_approve_header)
            )
        )
    ) {
    private val pdfLinksSection = Section()
    /**
     * Holds the terms checkbox and its error banner; it is empty until showApproval runs and sits
     * just before the buttons.
     */
    private val contentSection = Section()

    /** Shows the approval of the terms as [accepted], with its error when [showError]; a tap goes to [onChange]. */
    fun showApproval(accepted: Boolean, showError: Boolean, onChange: (Boolean) -> Unit) {
        // Passing true to update makes Groupie detect moved items when diffing, so calling this on
        // every state change only rebinds rows that differ. listOfNotNull drops the banner when
        // takeIf yields null. For example, showError=true with accepted=false shows the checkbox
        // and the banner, while showError=true with accepted=true shows only the checkbox.
        contentSection.update(
            listOfNotNull(
                createSelectionItem(R.string.ptr_sparkonto_plus_accept_terms_text, onChange, accepted),
                OakBannerItem(bannerType = OakBanner.OakBannerType.ERROR, messageText = OakText(R.string.ptr_sparkonto_plus_terms_not_accepted_error))
                    .takeIf { showError && !accepted },
            ),
            true
        )
    }

    /**
     * This must stay declared above init, because Kotlin runs property initializers and init
     * blocks in source order. Declared below init, it would still be null when addAll reads it.
     */
    private val acceptTermsSection: Section =
        Section(OakHeaderItem(R.string.ptr_confirm_and_accept_terms))

    init {

        val pdfIcon = R.drawable.oak_ic_pdf

        // The format string takes two arguments, with the fixed rate first and the flexible rate
        // second.
        val sparkontoPlusRateFormat =
            context.getString(R.string.ptr_sparkonto_plus_interest_rate_value)
        // The first entry is treated as the fixed rate and the last as the flexible one. With a
        // single rate, both slots show the same value. With no rates, both become empty strings,
        // and String.format still fills the text.
        val fixedRate =
            args.interestRates.firstOrNull()?.formatRate() ?: ""
        val flexRate =
            args.interestRates.lastOrNull()?.formatRate() ?: ""

        val interestRateFormatted = String.format(sparkontoPlusRateFormat, fixedRate, flexRate)

        // The list order here is the on-screen order, with the two nested sections placed between
        // fixed rows.
        addAll(
            listOf<Group>(
                OakHighlightAreaItem(
                    OakText(args.accountName),
                    OakText(args.productName)
                ),
                OakSpaceItem(OakSpacingSize.DEFAULT),
                OakHeaderItem(R.string.ptr_account_manager_verify_account_details_header),
                OakFullBleedDividerItem(),
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.ptr_interest_rate)),
                    secondLineConfig = TextConfig(OakText(R.string.ptr_sparkonto_plus_interest_rate_sub_title)),
                    rightValueConfig = ValueConfig(OakText(interestRateFormatted))
                ),
                OakFullBleedDividerItem(),
                OakHeaderItem(R.string.ptr_sparkonto_plus_mandatory_agreement_heading),

                OakListItem(
                    leftDrawable = pdfIcon,
                    firstLineConfig = TextConfig(OakText(R.string.ptr_sparkonto_plus_mandatory_agreement_pdf_link_text)),
                    contentDescription = OakText(prefixPdfLabel(context.getString(R.string.ptr_sparkonto_plus_mandatory_agreement_pdf_link_text))),
                    onItemClick = { onAction(SparkontoAction.OpenMandatoryAgreement) }
                ),

                pdfLinksSection,

                // Header for legal links section
                OakHeaderItem(R.string.ptr_account_manager_terms_header),
                OakListItem(
                    leftDrawable = pdfIcon,
                    firstLineConfig = TextConfig(OakText(R.string.ptr_pre_contract_title)),
                    contentDescription = OakText(prefixPdfLabel(context.getString(R.string.ptr_pre_contract_title))),
                    onItemClick = { onAction(SparkontoAction.OpenPreContractInformation) }
                ),
                OakListItem(
                    leftDrawable = pdfIcon,
                    firstLineConfig = TextConfig(OakText(R.string.ptr_account_manager_information_to_depositors_pdf_link_text)),
                    contentDescription = OakText(prefixPdfLabel(context.getString(R.string.ptr_account_manager_information_to_depositors_pdf_link_text))),
                    onItemClick = {
                        onAction(SparkontoAction.OpenInformationToDepositors)
                    }
                ),
                OakListItem(
                    leftDrawable = pdfIcon,
                    firstLineConfig = TextConfig(OakText(R.string.generic_terms)),
                    contentDescription = OakText(prefixPdfLabel(context.getString(R.string.generic_terms))),
                    onItemClick = { onAction(SparkontoAction.OpenTerms) }
                ),

                acceptTermsSection,
                contentSection
            )
        )

        // Added after addAll, so the buttons always follow contentSection at the very end.
        add(
            Section(
                null,
                listOf(
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakButtonItem(
                        Button.PRIMARY,
                        OakText(R.string.generic_approve),
                        { onAction(SparkontoAction.VerifyApprove) }
                    ),
                    OakButtonItem(
                        Button.TEXT,
                        OakText(R.string.generic_cancel),
                        { onAction(SparkontoAction.VerifyCancel) }
                    )

                )
            )
        )
    }

    companion object {
        /**
         * The callback receives the negation of the state captured when the item was built. The
         * item does not toggle itself, so the caller must call showApproval again with the new
         * state for the checkbox to redraw.
         */
        fun createSelectionItem(
            @StringRes textRes: Int,
            onItemClick: (Boolean) -> Unit,
            selected: Boolean
        ): OakSelectionItem {
            return OakSelectionItem(
                selectionConfig = SelectionConfig(SelectionType.LEFT_CHECKBOX, isSelected = selected),
                firstLineConfig = TextConfig(OakText(textRes)),
                onSecondaryAction = { onItemClick(!selected) }
            )
        }
    }
}
