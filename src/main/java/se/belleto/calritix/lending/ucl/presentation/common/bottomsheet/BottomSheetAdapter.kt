/*
 * Builds the OakSection content blocks shown in UCL bottom sheets. Each builder creates a new
 * OakSection and fills it with one update call that takes an ordered list of header, copy, bullet
 * and link items. The payment-protection section is an instance method because its two external
 * links call document-opening methods on the owning UCLBottomSheetFragment. The companion builders
 * need no fragment and pick their text from their arguments. Where a phone number appears,
 * ResourcesUtil.getFormattedString formats it into a string resource.
 */
package se.belleto.calritix.lending.ucl.presentation.common.bottomsheet

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * The fragment is held only so the payment-protection links can reference its document-opening
 * methods.
 */
internal class BottomSheetAdapter(private val fragment: UCLBottomSheetFragment) : ScrollViewAdapter() {

    /**
     * titleId sets only the top header. The rest is fixed: an intro paragraph, then two
     * subsections, each with a header, two paragraphs, two bullets and an external link. It ends
     * with a line that has the phone number formatted in.
     */
    fun createWhatIsProtectionSection(titleId: Int, customerServicePhoneNumber: String): OakSection =
        OakSection().apply {
            // The whole list is handed over in one update call, and every builder in this file
            // passes true as the second argument.
            update(
                listOf(
                    OakBodyHeaderItem(OakText(titleId)),
                    OakCopyTextItem(OakText(R.string.loan_ucl_payment_protection_content)),

                    OakBodyHeaderItem(OakText(R.string.loan_ucl_payment_protection_sub_title)),
                    OakCopyTextItem(OakText(R.string.loan_ucl_payment_protection_sub_content)),
                    OakCopyTextItem(OakText(R.string.loan_ucl_payment_protection_sub_content_2)),
                    OakBulletItem(OakText(R.string.loan_ucl_payment_protection_sub_bullet_1)),
                    OakBulletItem(OakText(R.string.loan_ucl_payment_protection_sub_bullet_2)),
                    OakLinkItem(
                        linkType = OakLink.LinkType.EXTERNAL,
                        text = OakText(R.string.loan_ucl_payment_protection_sub_external_link),
                        onClick = fragment::openLifeInsuranceDocument,
                    ),

                    OakBodyHeaderItem(OakText(R.string.loan_ucl_payment_protection_sub2_title)),
                    OakCopyTextItem(OakText(R.string.loan_ucl_payment_protection_sub2_content)),
                    OakCopyTextItem(OakText(R.string.loan_ucl_payment_protection_sub2_content_2)),
                    OakBulletItem(OakText(R.string.loan_ucl_payment_protection_sub2_bullet_1)),
                    OakBulletItem(OakText(R.string.loan_ucl_payment_protection_sub2_bullet_2)),
                    OakLinkItem(
                        linkType = OakLink.LinkType.EXTERNAL,
                        text = OakText(R.string.loan_ucl_payment_protection_sub2_external_link),
                        onClick = fragment::openPaymentProtectionDocument,
                    ),

                    OakCopyTextItem(OakText(ResourcesUtil.getFormattedString(R.string.loan_ucl_payment_protection_sub_call, customerServicePhoneNumber)))
                ),
                true,
            )
        }

    /**
     * These builders do not touch the fragment, so callers can use them without an adapter
     * instance. Internal visibility keeps them inside the module.
     */
    internal companion object {

        /**
         * The title is fixed. descriptionId must be a format string that takes the phone number as
         * its argument.
         */
        fun createSomeoneElseSection(descriptionId: Int, customerServicePhoneNumber: String): OakSection =
            OakSection().apply {
                update(
                    listOf(
                        OakBodyHeaderItem(OakText(R.string.loan_ucl_someone_else_title)),
                        OakCopyTextItem(OakText(ResourcesUtil.getFormattedString(descriptionId, customerServicePhoneNumber)))
                    ),
                    true,
                )
            }

        /**
         * The header uses OakHeaderItem rather than the OakBodyHeaderItem used elsewhere in this
         * file.
         */
        fun createEmploymentUnsureSection(isCoApplicant: Boolean): OakSection =
            OakSection().apply {
                // isCoApplicant = true selects the co-applicant description, and false selects the
                // applicant one. The title is the same in both cases.
                update(
                    listOf(
                        OakHeaderItem(OakText(R.string.loan_ucl_about_you_employment_unsure_title)),
                        OakCopyTextItem(
                            OakText(
                                if (isCoApplicant) R.string.loan_ucl_about_you_co_applicant_employment_unsure_description
                                else R.string.loan_ucl_about_you_employment_unsure_description
                            )
                        ),
                    ),
                    true
                )
            }

        /**
         * Only the header depends on the flag. The body is always one paragraph, three bullets and
         * a closing paragraph.
         */
        fun createUpcomingTransactionsSection(
            isEmptyUpcomingTransactionsList: Boolean
        ): OakSection = OakSection().apply {
            update(
                listOf(
                    OakBodyHeaderItem(
                        headerText = OakText(
                            if (isEmptyUpcomingTransactionsList) {
                                // true, meaning no upcoming transactions, selects the "empty"
                                // header text. Any other case uses the "other" text.
                                R.string.loan_upcoming_transactions_link_empty
                            } else {
                                R.string.loan_upcoming_transactions_link_other
                            }
                        )
                    ),
                    OakCopyTextItem(
                        text = OakText(R.string.loan_upcoming_transactions_bottom_sheet_text)
                    ),
                    OakBulletItem(
                        bulletText = OakText(R.string.loan_upcoming_transactions_bottom_sheet_bullet_1)
                    ),
                    OakBulletItem(
                        bulletText = OakText(R.string.loan_upcoming_transactions_bottom_sheet_bullet_2)
                    ),
                    OakBulletItem(
                        bulletText = OakText(R.string.loan_upcoming_transactions_bottom_sheet_bullet_3)
                    ),
                    OakCopyTextItem(
                        text = OakText(R.string.loan_upcoming_transactions_bottom_sheet_text_2)
                    ),
                ),
                true,
            )
        }
    }
}
