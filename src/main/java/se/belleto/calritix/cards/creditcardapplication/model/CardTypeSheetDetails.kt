/*
 * A fixed, Parcelable description of what the insurance and benefits sheet shows for each card
 * product: a sheet title resource, a product code string, insurance sections and benefit items.
 * Each section bundles string resource ids for a heading, an intro, bullet lines and a footnote,
 * so the sheet holds no text of its own and resolves everything from resources. Being Parcelable,
 * a variant can travel in a navigation Bundle, as the entry fragment's directions do. Only code
 * inside the class can call the private constructor, so the three nested objects are the variants
 * it defines.
 */
package se.belleto.calritix.cards.creditcardapplication.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

/**
 * Gold, Platinum and Standard are data objects, so equality is by type alone and a variant
 * restored from a Parcel still compares equal to its object. hasBenefits is set by hand in each
 * variant and is not derived from benefitsTabDataItems, so the two must be kept in step.
 */
@Parcelize
sealed class CardTypeSheetDetails private constructor(
    val hasBenefits: Boolean,
    @StringRes val title: Int,
    val productCode: String,
    val insuranceTabItems: List<InsuranceTabSectionItem>,
    val benefitsTabDataItems: List<BenefitsTabDataItem>
) : Parcelable {
    /**
     * Gold uses the shared insurances-and-benefits title, two insurance sections with three and
     * four bullets, and a single benefits item. Adding or removing a bullet only changes its list
     * and needs no count elsewhere.
     */
    data object Gold : CardTypeSheetDetails(
        hasBenefits = true,
        title = R.string.card_cca_entry_insurances_and_benefits_sheet_title,
        productCode = "MC_GULD",
        insuranceTabItems = listOf(
            InsuranceTabSectionItem(
                listTitle = R.string.card_cca_entry_point_insurances_gold_section_one_title,
                introText = R.string.card_cca_entry_point_insurances_gold_section_one_description,
                listItems = listOf(
                    R.string.card_cca_entry_point_insurances_gold_section_one_li1,
                    R.string.card_cca_entry_point_insurances_gold_section_one_li2,
                    R.string.card_cca_entry_point_insurances_gold_section_one_li3,
                ),
                footnote = R.string.card_cca_entry_point_insurances_gold_section_one_footer
            ),
            InsuranceTabSectionItem(
                listTitle = R.string.card_cca_entry_point_insurances_gold_section_two_title,
                introText = R.string.card_cca_entry_point_insurances_gold_section_two_description,
                listItems = listOf(
                    R.string.card_cca_entry_point_insurances_gold_section_two_li1,
                    R.string.card_cca_entry_point_insurances_gold_section_two_li2,
                    R.string.card_cca_entry_point_insurances_gold_section_two_li3,
                    R.string.card_cca_entry_point_insurances_gold_section_two_li4,
                ),
                footnote = R.string.card_cca_entry_point_insurances_gold_section_two_footer
            )
        ),
        benefitsTabDataItems = listOf(
            BenefitsTabDataItem(
                itemTitle = R.string.card_cca_entry_point_benefits_gold_section_one_title,
                itemText = R.string.card_cca_entry_point_benefits_gold_section_one_description,
            )
        )
    )

    /**
     * Platinum shares Gold's title and shape, but both insurance sections have four bullets and it
     * has three benefit items. Lists are read in declared order, so reordering them reorders the
     * sheet.
     */
    data object Platinum : CardTypeSheetDetails(
        hasBenefits = true,
        title = R.string.card_cca_entry_insurances_and_benefits_sheet_title,
        productCode = "MC_PLATINUM",
        insuranceTabItems = listOf(
            InsuranceTabSectionItem(
                listTitle = R.string.card_cca_entry_point_insurances_platinum_section_one_title,
                introText = R.string.card_cca_entry_point_insurances_platinum_section_one_description,
                listItems = listOf(
                    R.string.card_cca_entry_point_insurances_platinum_section_one_li1,
                    R.string.card_cca_entry_point_insurances_platinum_section_one_li2,
                    R.string.card_cca_entry_point_insurances_platinum_section_one_li3,
                    R.string.card_cca_entry_point_insurances_platinum_section_one_li4,
                ),
                footnote = R.string.card_cca_entry_point_insurances_platinum_section_one_footer
            ),
            InsuranceTabSectionItem(
                listTitle = R.string.card_cca_entry_point_insurances_platinum_section_two_title,
                introText = R.string.card_cca_entry_point_insurances_platinum_section_two_description,
                listItems = listOf(
                    R.string.card_cca_entry_point_insurances_platinum_section_two_li1,
                    R.string.card_cca_entry_point_insurances_platinum_section_two_li2,
                    R.string.card_cca_entry_point_insurances_platinum_section_two_li3,
                    R.string.card_cca_entry_point_insurances_platinum_section_two_li4,
                ),
                footnote = R.string.card_cca_entry_point_insurances_platinum_section_two_footer
            )
        ),
        benefitsTabDataItems = listOf(
            BenefitsTabDataItem(
                itemTitle = R.string.card_cca_entry_point_benefits_platinum_section_one_title,
                itemText = R.string.card_cca_entry_point_benefits_platinum_section_one_description,
            ),
            BenefitsTabDataItem(
                itemTitle = R.string.card_cca_entry_point_benefits_platinum_section_two_title,
                itemText = R.string.card_cca_entry_point_benefits_platinum_section_two_description,
            ),
            BenefitsTabDataItem(
                itemTitle = R.string.card_cca_entry_point_benefits_platinum_section_three_title,
                itemText = R.string.card_cca_entry_point_benefits_platinum_section_three_description,
            )
        ),
    )

    /**
     * Standard is the only variant with hasBenefits false; its title is the insurances-only
     * resource and its benefits list is empty. Code that shows benefits by checking the list or
     * the flag gets the same answer here, and that holds only while both are changed together.
     */
    data object Standard : CardTypeSheetDetails(
        hasBenefits = false,
        title = R.string.card_cca_entry_insurances_sheet_title,
        productCode = "MC_PRIVAT_CHARGE",
        insuranceTabItems = listOf(
            InsuranceTabSectionItem(
                listTitle = R.string.card_cca_entry_point_insurances_standard_section_one_title,
                introText = R.string.card_cca_entry_point_insurances_standard_section_one_description,
                listItems = listOf(
                    R.string.card_cca_entry_point_insurances_standard_section_one_li1,
                    R.string.card_cca_entry_point_insurances_standard_section_one_li2,
                    R.string.card_cca_entry_point_insurances_standard_section_one_li3,
                ),
                footnote = R.string.card_cca_entry_point_insurances_standard_section_one_footer
            ),
            InsuranceTabSectionItem(
                listTitle = R.string.card_cca_entry_point_insurances_standard_section_two_title,
                introText = R.string.card_cca_entry_point_insurances_standard_section_two_description,
                listItems = listOf(
                    R.string.card_cca_entry_point_insurances_standard_section_two_li1,
                    R.string.card_cca_entry_point_insurances_standard_section_two_li2,
                    R.string.card_cca_entry_point_insurances_standard_section_two_li3,
                ),
                footnote = R.string.card_cca_entry_point_insurances_standard_section_two_footer
            )
        ),
        benefitsTabDataItems = listOf()
    )
}
