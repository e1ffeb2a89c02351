/*
 * Shows the insurance and benefits details of one card type in a bottom sheet dialog, using the
 * card data passed through navigation arguments. onViewCreated builds two sections up front:
 * insurance rows from insuranceTabItems and benefits rows from benefitsTabDataItems plus fixed
 * "more" bullets. It then puts the insurance section into the single GroupAdapter. When the card
 * has benefits, a tab listener swaps which section the adapter holds, and otherwise the tab bar is
 * hidden so only insurance is reachable. Analytics fire once per created view for the page and on
 * each tab selection.
 */
package se.belleto.calritix.cards.creditcardapplication.view.sheet.insurance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.CcaInsurancesAndBenefitsViewBinding
import se.belleto.calritix.cards.analytics.CreditCardApplicationAnalytics
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class InsuranceAndBenefitsBottomSheetFragment : BottomSheetDialogFragment() {
    private val navArgs by navArgs<InsuranceAndBenefitsBottomSheetFragmentArgs>()

    /**
     * Created with an empty trailing lambda. Its clickAction is later reused as the click handler
     * of the terms link appended to the insurance rows.
     */
    private val insuranceSection = InsuranceTabItemSection { }
    private val benefitsSection = BenefitsTabItemSection()

    /**
     * Holds exactly one section at a time. Each update call replaces the whole top-level list,
     * which is how tab switching works.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, and bound in onViewCreated, so this layout
        // must be the one CcaInsurancesAndBenefitsViewBinding describes.
        return inflater.inflate(R.layout.cca_insurances_and_benefits_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(CcaInsurancesAndBenefitsViewBinding.bind(view)) {
            // The adapter is attached before any content exists. The later update calls are what
            // fill the list.
            tabSection.adapter = adapter

            getArgs().cardTypeSheetDetails.also { insuranceAndBenefits ->
                if (!insuranceAndBenefits.hasBenefits) {
                    // Without benefits, no listener is registered, so the adapter keeps the
                    // insurance section set below for the life of the view.
                    tabLayout.visibility = View.GONE
                } else {
                    tabLayout.addOnTabSelectedListener(object :
                        TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab) {
                            // Position 0 maps to insurance and any other position maps to
                            // benefits. The first content is set directly below, not through this
                            // listener.
                            adapter.update(listOf(if (tab.position == 0) insuranceSection else benefitsSection))

                            // Analytics are chosen by comparing the tab's label with the two
                            // heading strings, not by position. A tab whose text matches neither
                            // heading switches content but tracks nothing.
                            if (tab.getText().toString() == getString(R.string.card_cca_entry_point_insurances_heading)) {
                                CreditCardApplicationAnalytics.CardInsurancePage.trackInsuranceTab()
                            }else if (tab.getText().toString() == getString(R.string.card_cca_entry_point_benefits_heading)) {
                                CreditCardApplicationAnalytics.CardInsurancePage.trackBenefitsTab()
                            }
                        }

                        // Tapping the already selected tab does nothing, so it neither reloads the
                        // section nor sends analytics.
                        override fun onTabUnselected(tab: TabLayout.Tab) {}

                        override fun onTabReselected(tab: TabLayout.Tab) {}

                    })
                }

                // title is a string resource id, resolved here in the fragment's current locale.
                pageTitle.text = getString(insuranceAndBenefits.title)


                // Each insurance item becomes a header, space, intro copy and space, then a bullet
                // plus space per list entry, then the footnote with no trailing space. For
                // example, an item with 2 bullets yields 4 + 4 + 1 = 9 rows. flatten joins the
                // items in their given order.
                insuranceAndBenefits.insuranceTabItems.map {

                    val title = it.listTitle
                    val description = it.introText
                    val bulletListItems = it.listItems
                    val footer = it.footnote

                    mutableListOf<Group>().apply {
                        addAll(
                            listOf(
                                OakBodyHeaderItem(OakText(title)),
                                OakSpaceItem(OakSpacingSize.DEFAULT),

                                OakCopyTextItem(OakText(description)),
                                OakSpaceItem(OakSpacingSize.DEFAULT)
                            )
                        )

                        bulletListItems.forEach {
                            add(OakBulletItem(OakText(it)))
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        }

                        add(
                            OakCopyTextItem(OakText(footer))
                        )

                    }
                }.flatten()
                    .toMutableList()
                    .run {
                        // Applied after flattening, so the double spacer lands above the first
                        // item, and the link and quad spacer go after the last. One 2-bullet item
                        // therefore gives 1 + 9 + 1 + 1 = 12 rows.
                        add(0, OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(
                            OakLinkItem(
                                OakLink.LinkType.EXTERNAL,
                                OakText(R.string.card_cca_entry_point_insurances_and_terms_of_conditions),
                                insuranceSection.clickAction
                            )
                        )

                        add(OakSpaceItem(OakSpacingSize.QUAD))

                        // Groupie's Section.update replaces the section's contents, with
                        // detectMoves set to true, and runs before the section is ever shown.
                        insuranceSection.update(this, true)
                    }

                // Each benefit yields 4 rows: header, space, text and space. The six fixed "more"
                // rows follow, then a double spacer is prepended and a quad spacer appended. For
                // example, 3 benefits give 12 + 6 + 2 = 20 rows. With an empty benefits list, only
                // the fixed rows and the spacers remain.
                insuranceAndBenefits.benefitsTabDataItems.map {

                    val title = it.itemTitle
                    val description = it.itemText

                    listOf(
                        OakBodyHeaderItem(OakText(title)),
                        OakSpaceItem(OakSpacingSize.DEFAULT),

                        OakCopyTextItem(OakText(description)),
                        OakSpaceItem(OakSpacingSize.DEFAULT)
                    )
                }.flatten()
                    .toMutableList()
                    .run {
                        addAll(
                            listOf(
                                OakBodyHeaderItem(OakText(R.string.card_cca_entry_point_benefits_more_title)),
                                OakSpaceItem(OakSpacingSize.DEFAULT),

                                OakBulletItem(OakText(R.string.card_cca_entry_point_benefits_more_li1)),
                                OakSpaceItem(OakSpacingSize.DEFAULT),

                                OakBulletItem(OakText(R.string.card_cca_entry_point_benefits_more_li2)),
                                OakSpaceItem(OakSpacingSize.DEFAULT)
                            )
                        )
                        add(0, OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakSpaceItem(OakSpacingSize.QUAD))

                        benefitsSection.update(this, true)
                    }

                // The initial content is insurance whether or not the tab bar is visible.
                adapter.update(listOf(insuranceSection))

                // Runs each time the view is created, including after recreation, so one sheet can
                // report several page views.
                CreditCardApplicationAnalytics.CardInsurancePage.trackPageView(getArgs().cardTypeSheetDetails.productCode)
            }
        }
    }

    /**
     * Reads through the navArgs delegate, which throws IllegalStateException if the fragment was
     * started without arguments.
     */
    private fun getArgs(): InsuranceAndBenefitsBottomSheetFragmentArgs {
        return navArgs
    }
}
