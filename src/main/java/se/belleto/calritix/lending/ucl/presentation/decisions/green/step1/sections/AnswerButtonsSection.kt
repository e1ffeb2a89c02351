/*
 * Builds one of two mutually exclusive layouts, chosen by offer.isUserCoApplicant. The main
 * applicant gets a delete/continue button pair and a continue-later card. The co-applicant gets a
 * header, a checkmark bullet list personalised with the first name from offer.applicationDetail,
 * an expiry notice and a Done button. Both branches insert expiryDate into string resources
 * through ResourcesUtil.getString, and both parse the result as HTML. Both also route their
 * closing action to onDismiss, while continueClicked and deleteDialogClicked are wired only in the
 * main-applicant branch.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1.sections

import android.text.Html

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * expiryDate is a plain constructor parameter read only during init, and it is not stored. It may
 * be null and is passed unchanged as a format argument.
 */
internal class AnswerButtonsSection(
    private val offer: UCLOffer,
    expiryDate: String?,
    private val continueClicked: () -> Unit,
    private val deleteDialogClicked: () -> Unit,
    private val onDismiss: () -> Unit
) : Section() {

    /**
     * Both ifs test the same non-null flag with opposite sense, so exactly one branch adds items.
     */
    init {
        if (offer.isUserCoApplicant.not()) {
            add(OakSpaceItem(OakSpacingSize.DEFAULT))

            // In the TEXT_PRIMARY combination, the secondary config is the delete action (a text
            // button) and the primary is continue. Swapping them swaps which action gets primary styling.
            add(
                OakButtonsItem(
                    combination = Combination.TEXT_PRIMARY,
                    secondaryButton = ButtonConfig(
                        text = OakText(R.string.loan_ucl_green_step1_button_delete_application),
                        onClick = { deleteDialogClicked() }
                    ),
                    primaryButton = ButtonConfig(
                        text = OakText(R.string.generic_continue),
                        onClick = { continueClicked() }
                    )
                )
            )

            add(OakSpaceItem(OakSpacingSize.DEFAULT))

            // The card body depends on isLoanWithCoApplicant and is formatted with expiryDate. It
            // is then parsed with FROM_HTML_MODE_LEGACY, so markup inside the string resource
            // renders as styled text instead of literal tags.
            add(
                OakActionCardImageRightItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.loan_ucl_green_step1_box_continue_later_header)),
                    contentTextConfig = OakTextConfig(OakText(
                        Html.fromHtml(
                            ResourcesUtil.getString(
                                if (offer.isLoanWithCoApplicant) R.string.loan_ucl_green_step1_box_continue_later_text_co_applicant
                                else R.string.loan_ucl_green_step1_box_continue_later_text_main_applicant,
                                expiryDate
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    )),
                    cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    buttonConfig = OakActionCardImageRightItem.ButtonConfig(
                        text = OakText(R.string.loan_ucl_green_step1_box_continue_later_button),
                        clickListener = { onDismiss() }
                    )
                )
            )
        }
        // This branch shows the co-applicant no continue or delete action; the only way out is the
        // Done button.
        if (offer.isUserCoApplicant) {

            // A missing applicationDetail or first name falls back to empty text, so the formatted
            // bullets never receive null.
            val firstName = offer.applicationDetail?.firstName.orEmpty()

            add(OakHeaderItem(title = OakText(R.string.loan_ucl_green_step1_prominent_header)))

            // Bullet one formats both its title and its supporting text with firstName. Bullet
            // two's title is a plain resource, and its supporting text passes firstName for two
            // format arguments, so that string's placeholders must accept two values.
            add(
                OakProminentBulletListItem(
                    listOf(

                        OakProminentBulletList.BulletText(
                            text = OakText(
                                ResourcesUtil.getString(
                                    R.string.loan_ucl_green_step1_prominent_bullet_one_title,
                                    firstName
                                )
                            ),
                            supportingText = OakText(
                                ResourcesUtil.getString(
                                    R.string.loan_ucl_green_step1_prominent_bullet_one_support,
                                    firstName
                                )
                            )
                        ),
                        OakProminentBulletList.BulletText(
                            text = OakText(R.string.loan_ucl_green_step1_prominent_bullet_two_title),
                            supportingText = OakText(
                                ResourcesUtil.getString(
                                    R.string.loan_ucl_green_step1_prominent_bullet_two_support,
                                    firstName,
                                    firstName
                                )
                            )
                        ),

                        ),
                    config = OakProminentBulletList.Config(
                        bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
                        bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark
                    )
                )
            )

            // QUAD spacing above and below separates the expiry notice from the bullet list and
            // from the Done button.
            add(OakSpaceItem(OakSpacingSize.QUAD))

            // The expiry notice goes through the same format-then-HTML parsing as the main
            // applicant's card, so markup in the resource is honoured here too.
            add(
                OakCopyTextItem(
                    text = OakText(
                        Html.fromHtml(
                            ResourcesUtil.getString(
                                R.string.loan_ucl_green_step1_prominent_expiry_date,
                                expiryDate
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    )
                )
            )

            add(OakSpaceItem(OakSpacingSize.QUAD))

            // Done calls the same onDismiss that the main applicant's continue-later button uses.
            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.generic_done),
                    onClick = { onDismiss() }
                )
            )
        }
    }
}
