/*
 * Bottom sheet listing pension FAQ entries for one of two products. Both item lists are built
 * eagerly in init, and getItems returns one of them based on the "isIps" argument. Each section is
 * a header followed by question and answer pairs read from a string array. Each list ends with a
 * card whose click only dismisses the sheet. A page view is tracked on every resume.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import androidx.annotation.ArrayRes

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class FAQBottomSheet : OakBottomSheet() {

    private val ipsItems: List<Item<*>>
    private val endowmentItems: List<Item<*>>

    init {
        // The IPS list has three array-backed sections. Its first header reuses the same payments
        // string as the endowment list's second section.
        ipsItems = buildList {
            add(
                OakHeaderItem(
                    title = OakText(R.string.pension_faq_question_section_header_payments)
                )
            )
            addAll(createItemsFromArray(R.array.pension_faq_ips_question_section_one))

            add(
                OakHeaderItem(
                    title = OakText(R.string.pension_faq_ips_question_section_two_header)
                )
            )
            addAll(createItemsFromArray(R.array.pension_faq_ips_question_section_two))

            add(
                OakHeaderItem(
                    title = OakText(R.string.pension_faq_ips_question_section_three_header)
                )
            )
            addAll(createItemsFromArray(R.array.pension_faq_ips_question_section_three))
            add(createCantFindItem())
        }

        // The endowment list has two array-backed sections, then the same closing card.
        endowmentItems = buildList {
            add(
                OakHeaderItem(
                    title = OakText(R.string.pension_faq_endowment_question_section_one_header)
                )
            )

            addAll(createItemsFromArray(R.array.pension_faq_endowment_question_section_one))

            add(
                OakHeaderItem(
                    title = OakText(R.string.pension_faq_question_section_header_payments)
                )
            )
            addAll(createItemsFromArray(R.array.pension_faq_endowment_question_section_two))
            add(createCantFindItem())
        }
    }

    override fun getItems(): List<Item<*>> {
        // Missing arguments or a missing key both give false, so the endowment list is the
        // default.
        return when (arguments?.getBoolean("isIps") ?: false) {
            true -> ipsItems
            false -> endowmentItems
        }
    }

    private fun createCantFindItem(): OakActionCardImageRightItem {
        return OakActionCardImageRightItem(
            titleText = OakText(R.string.pension_faq_cant_find_right_question_title),
            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
            contentText = OakText(R.string.pension_faq_cant_find_right_question_content),
            cardStyleRes = R.style.OakActionCardImageRight_Yellow,
            cardClickListener = { dismiss() }
        )
    }

    private companion object {

        /**
         * For an array [Q1, A1, Q2, A2] this yields header, copy, header, copy. An odd-length
         * array leaves a final header with no answer after it. The arrays must therefore alternate
         * question and answer.
         */
        fun createItemsFromArray(@ArrayRes arrayResId: Int): List<Item<*>> {
            val array = ResourcesUtil.getStringArray(arrayResId)
            return array.mapIndexed { index, it ->
                // Even indices become headers, odd indices body text
                when (index % 2 == 0) {
                    true -> OakBodyHeaderItem(headerText = OakText(it))
                    false -> OakCopyTextItem(text = OakText(it))
                }
            }
        }
    }

    /**
     * Runs on every resume, so reopening or returning to the sheet sends the page event again.
     */
    override fun onResume() {
        super.onResume()
        ListItemAdder.trackPage("pension/faq", AdobeTracker, "pension/faq")
    }
}
