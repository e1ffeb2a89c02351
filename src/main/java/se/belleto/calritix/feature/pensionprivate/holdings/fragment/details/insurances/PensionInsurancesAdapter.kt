/*
 * Builds the Groupie list for a pension insurance details screen: a header section followed by a
 * content section of action cards, a copy text and, in one case, a spacer. updateContent is the
 * single entry point. Each call updates the header and rebuilds the whole content list from the
 * given insurance item, adding one card per insurance or benefit that is present. Every card
 * reports clicks through the constructor callback as a Pair of URL and Boolean, so the host
 * decides how to open the link. When the item is null, only a spacer, the copy text and the
 * sickness and injury card are shown.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.insurances

import android.text.Html
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.common.extension.formatValueOrDash
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionDetailsUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionInsuranceItem
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * The callback is typed Any, but every card built here passes a Pair<String, Boolean> of URL and
 * openInBrowser flag, so a receiver that casts to that pair handles all clicks from this adapter.
 */
internal class PensionInsurancesAdapter(
    private val clickListener: (Any) -> Unit
) : GroupAdapter<ViewHolder>() {
    /**
     * Holds only the header. It is updated in place on every updateContent call and never
     * replaced.
     */
    private val header: InsurancesHeaderSection = InsurancesHeaderSection()
    /**
     * Holds all rows below the header. Each updateContent call replaces its entire body, so no row
     * survives from an earlier call unless it is rebuilt.
     */
    private val contentSection = Section()

    /**
     * Adding the groups once here fixes their order: the header always comes before the content,
     * whatever updateContent later puts in either.
     */
    init {
        add(header)
        add(contentSection)
    }

    /**
     * Every card uses the orange title style and the external-link button icon. Only the texts,
     * card style, optional drawable, URL and flag vary. The card body and its button both fire the
     * same callback with the same pair, so the two are interchangeable for the host.
     */
    private fun createActionCard(
        @StringRes title: Int,
        text: String,
        @StyleRes style: Int,
        @StringRes button: Int,
        url: String,
        @DrawableRes icon: Int?,
        openInBrowser: Boolean
    ): OakActionCardImageRightItem {
        // The text is parsed as HTML in legacy mode, so markup in the string resources, together
        // with the values formatted into them, is rendered as styled text rather than shown
        // literally.
        val textHtml = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)

        return OakActionCardImageRightItem(
            titleText = OakText(title),
            contentText = OakText(textHtml),
            cardStyleRes = style,
            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
            buttonText = OakText(button),
            buttonIconType = OakActionCardButtonIconType.External,
            drawableRes = icon,
            cardClickListener = {
                clickListener(url to openInBrowser)
            },
            buttonClickListener = {
                clickListener(url to openInBrowser)
            }
        )
    }

    /**
     * Only the survivor protection card reads uiState, so a null uiState changes nothing else.
     * Cards follow a fixed order: disability, premium waiver, healthcare, accident, survivor or
     * guaranteed survivor protection, individual life, group life, and finally the copy text and
     * the sickness and injury card.
     */
    fun updateContent(
        insuranceItem: PensionInsuranceItem?,
        headerText: String,
        uiState: PensionDetailsUiState?
    ) {
        // Collected first and applied in one update at the end, so the section changes once per
        // call rather than once per card.
        val items = mutableListOf<Group>()

        if (insuranceItem != null) {
            header.update(insuranceItem, headerText)

            // Inside this apply block, the benefit names resolve to properties of the occupational
            // pension insurance. If that insurance is null, the disability and premium waiver
            // cards are both skipped.
            insuranceItem.occupationalPensionInsurance?.apply {
                // One card covers both disability benefits and appears when either one exists. A
                // missing benefit shows an em dash in its slot. For example, if disable90Benefit
                // has an amount and disableRBenefit is null, the first placeholder gets the
                // formatted amount and the second gets the em dash.
                if (disable90Benefit != null || disableRBenefit != null) {
                    // A null anywhere in the benefit, its amount, or the inner amount yields an em
                    // dash instead of a number.
                    val disable90 = disable90Benefit
                        ?.amount
                        ?.amount
                        ?.formatValueOrDash(0)
                        ?: "\u2014"

                    val disableR = disableRBenefit
                        ?.amount
                        ?.amount
                        ?.formatValueOrDash(0)
                        ?: "\u2014"

                    val card = ResourcesUtil.getFormattedString(
                        R.string.pension_insurances_health_insurance_card,
                        disable90,
                        disableR
                    )

                    items.add(
                        createActionCard(
                            title = R.string.pension_insurances_health_insurance_title,
                            text = card,
                            style = R.style.OakActionCardImageRight_Turquoise,
                            button = R.string.pension_insurances_health_insurance_button,
                            url = "/vv/foretag/pension-och-forsakring/tjanstepension/pensionsplan-for-anstallda",
                            icon = null,
                            openInBrowser = true
                        )
                    )
                }

                // The premium waiver card has no numbers; it appears only when that benefit
                // exists.
                if (premiumFreeBenefit != null) {
                    val card = ResourcesUtil.getString(R.string.pension_insurances_premium_waiver_insurance_card)

                    items.add(
                        createActionCard(
                            title = R.string.pension_insurances_premium_waiver_insurance_title,
                            text = card,
                            style = R.style.OakActionCardImageRight_Turquoise,
                            button = R.string.pension_insurances_premium_waiver_insurance_button,
                            url = "/vv/foretag/pension-och-forsakring/tjanstepension/pensionsplan-for-anstallda",
                            icon = null,
                            openInBrowser = true
                        )
                    )
                }
            }

            // Only the presence of healthcare insurance matters here. None of its values are
            // shown.
            if (insuranceItem.healthCareInsurance != null) {
                val card = ResourcesUtil.getString(R.string.pension_insurances_healthcare_insurance_card)

                items.add(
                    createActionCard(
                        title = R.string.pension_insurances_healthcare_insurance_title,
                        text = card,
                        style = R.style.OakActionCardImageRight_Turquoise,
                        button = R.string.pension_insurances_healthcare_insurance_button,
                        url = "/vv/foretag/pension-och-forsakring/tjanstepension/pensionsplan-for-anstallda",
                        icon = null,
                        openInBrowser = true
                    )
                )
            }

            // If accident insurance exists, the card is always added, even when both benefits are
            // null; both placeholders then show em dashes.
            insuranceItem.accidentInsurance?.apply {
                val invalidity = invalidityBenefit
                    ?.amount
                    ?.amount
                    ?.formatValueOrDash(0)
                    ?: "\u2014"

                val lump = deathCapitalBenefit
                    ?.amount
                    ?.amount
                    ?.formatValueOrDash(0)
                    ?: "\u2014"

                val card = ResourcesUtil.getFormattedString(
                    R.string.pension_insurances_accident_insurance_card,
                    invalidity,
                    lump
                )

                items.add(
                    createActionCard(
                        title = R.string.pension_insurances_accident_insurance_title,
                        text = card,
                        style = R.style.OakActionCardImageRight_Yellow,
                        button = R.string.pension_insurances_accident_insurance_button,
                        url = "/vv/foretag/pension-och-forsakring/tjanstepension/pensionsplan-for-anstallda",
                        icon = null,
                        openInBrowser = true
                    )
                )
            }

            // Requires a life pension benefit whose after-living benefit is not guaranteed.
            // isGuaranteedBenefit is called on a nullable receiver here, so it must also handle a
            // missing after-living benefit. When the benefit is guaranteed, this card is skipped
            // and the guaranteed card below is shown instead.
            if (insuranceItem.occupationalPensionInsurance?.lifePensionBenefit != null
                && !insuranceItem.occupationalPensionInsurance?.afterLivingBenefit.isGuaranteedBenefit()
            ) {
                // Falls back to the "no beneficiaries" text when uiState is null or has no
                // beneficiary.
                val beneficiary = uiState?.beneficiary
                    ?: ResourcesUtil.getString(R.string.pension_portfolio_no_beneficiaries)
                val card =
                    ResourcesUtil.getFormattedString(R.string.pension_insurances_survivor_protection_card, beneficiary)

                items.add(
                    createActionCard(
                        title = R.string.pension_insurances_survivor_protection_title,
                        text = card,
                        style = R.style.OakActionCardImageRight_Apricot,
                        button = R.string.pension_insurances_survivor_protection_button,
                        url = "/vv/foretag/pension-och-forsakring/tjanstepension/pensionsplan-for-anstallda",
                        icon = null,
                        openInBrowser = true
                    )
                )
            }

            // Within this block, amount and beneficiary are read from the after-living benefit
            // itself.
            insuranceItem.occupationalPensionInsurance?.afterLivingBenefit?.apply {
                val amountString = amount
                    ?.amount
                    ?.formatValueOrDash(0)
                    ?: "\u2014"
                val beneficiaryString = beneficiary
                    ?: "\u2014"
                val card = ResourcesUtil.getFormattedString(
                    R.string.pension_insurances_guaranteed_survivors_protection_card,
                    amountString,
                    beneficiaryString
                )

                // The card is built for every after-living benefit, but it reaches the list only
                // after the check below.
                val activeGuarantee = createActionCard(
                    title = R.string.pension_insurances_guaranteed_survivors_protection_title,
                    text = card,
                    style = R.style.OakActionCardImageRight_Apricot,
                    button = R.string.pension_insurances_guaranteed_survivors_protection_button,
                    url = "/vv/foretag/pension-och-forsakring/tjanstepension/pensionsplan-for-anstallda",
                    icon = null,
                    openInBrowser = true
                )

                // This is the complement of the condition above. With a life pension benefit
                // present, exactly one of the two survivor protection cards is shown.
                if (this.isGuaranteedBenefit()) {
                    items.add(activeGuarantee)
                }
            }

            // The individual and the group life cards follow the same pattern. Each is added only
            // when the insurance and its death capital benefit both exist. Missing amounts or
            // beneficiaries show em dashes, and beneficiary resolves against the innermost
            // receiver that has it.
            insuranceItem.individualLifeInsurance?.apply {
                deathCapitalBenefit?.apply {
                    val amountString = amount
                        ?.amount
                        ?.formatValueOrDash(0)
                        ?: "\u2014"
                    val beneficiaryString = beneficiary
                        ?: "\u2014"
                    val card = ResourcesUtil.getFormattedString(
                        R.string.pension_insurances_life_insurance_card,
                        amountString,
                        beneficiaryString
                    )

                    items.add(
                        createActionCard(
                            title = R.string.pension_insurances_life_insurance_title,
                            text = card,
                            style = R.style.OakActionCardImageRight_Apricot,
                            button = R.string.pension_insurances_life_insurance_button,
                            url = "/vv/foretag/pension-och-forsakring/tjanstepension/pensionsplan-for-anstallda",
                            icon = null,
                            openInBrowser = true
                        )
                    )
                }
            }

            insuranceItem.occupationalGroupLifeInsurance?.apply {
                deathCapitalBenefit?.apply {
                    val amountString = amount
                        ?.amount
                        ?.formatValueOrDash(0)
                        ?: "\u2014"
                    val beneficiaryString = beneficiary
                        ?: "\u2014"
                    val card = ResourcesUtil.getFormattedString(
                        R.string.pension_insurances_occupational_group_life_insurance_card,
                        amountString,
                        beneficiaryString
                    )

                    items.add(
                        createActionCard(
                            title = R.string.pension_insurances_occupational_group_life_insurance_title,
                            text = card,
                            style = R.style.OakActionCardImageRight_Apricot,
                            button = R.string.pension_insurances_occupational_group_life_insurance_button,
                            url = "/vv/foretag/pension-och-forsakring/tjanstepension/pensionsplan-for-anstallda",
                            icon = null,
                            openInBrowser = true
                        )
                    )
                }
            }

            // Copy
            items.add(
                OakCopyTextItem(
                    OakText(R.string.pension_insurances_more_information_copy)
                )
            )

            // The copy text and this card are added in both branches, so they always end the list.
            // This card uses an absolute URL, an icon, and openInBrowser set to false, unlike the
            // insurance cards.
            val injuryCard = ResourcesUtil.getString(R.string.pension_insurances_in_case_of_sickness_injury_card)

            items.add(
                createActionCard(
                    title = R.string.pension_insurances_in_case_of_sickness_injury_title,
                    text = injuryCard,
                    style = R.style.OakActionCardImageRight_Turquoise,
                    button = R.string.pension_insurances_in_case_of_sickness_injury_button,
                    url = "https://www.bank.example/foretag/pension-och-forsakring/administrera-pensionsplan/vad-hander-vid-skada.html",
                    icon = R.drawable.pension_health_first_aid_kit,
                    openInBrowser = false
                )
            )
        } else {
            // The header is still updated with null, so it can change state instead of keeping
            // values from an earlier item.
            header.update(null, headerText)

            // Separator
            items.add(
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )

            // Copy
            items.add(
                OakCopyTextItem(
                    OakText(R.string.pension_insurances_more_information_copy)
                )
            )

            val injuryCard = ResourcesUtil.getString(R.string.pension_insurances_in_case_of_sickness_injury_card)

            items.add(
                createActionCard(
                    title = R.string.pension_insurances_in_case_of_sickness_injury_title,
                    text = injuryCard,
                    style = R.style.OakActionCardImageRight_Turquoise,
                    button = R.string.pension_insurances_in_case_of_sickness_injury_button,
                    url = "https://www.bank.example/foretag/pension-och-forsakring/administrera-pensionsplan/vad-hander-vid-skada.html",
                    icon = R.drawable.pension_health_first_aid_kit,
                    openInBrowser = false
                )
            )
        }

        // The second argument asks Groupie to detect moves while diffing the old body against the
        // new one, so rows that are rebuilt unchanged may keep their views instead of being
        // redrawn.
        contentSection.update(items, true)
    }
}
