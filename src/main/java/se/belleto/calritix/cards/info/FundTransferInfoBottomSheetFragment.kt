/*
 * Shows a bottom sheet with tabs above a single list whose text depends on a product name read
 * from the fragment arguments. One GroupAdapter holds an information section above a footer
 * section, so replacing the information items never touches the footer. onViewCreated attaches the
 * adapter and tab listener, fills the information section with the product text, and fills the
 * footer once. Later tab selections replace only the information section. The footer link and the
 * warning card both open the same external page through an ACTION_VIEW intent.
 */
package se.belleto.calritix.cards.info

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.tab.OakTabLayout
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.uicomponent.listitems.OakActionCardImageLeftItem
import se.belleto.calritix.uicomponent.oakcomponentsitems.OakTextViewListItem

/**
 * Argument key that getProductName reads; nothing in this file writes it, so whoever creates the
 * fragment must set it.
 */
private const val FRAGMENT_ARG_PRODUCT_NAME = "FRAGMENT_ARG_PRODUCT_NAME"

/**
 * A Fragment to show information about fund transfer information per product type
 */
class FundTransferInfoBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * Built once per fragment instance and reused every time the examples tab is selected, rather
     * than rebuilt on each switch.
     */
    private val regularExampleItems = listOf(
        R.string.card_fund_transfer_regular_example_li1,
        R.string.card_fund_transfer_regular_example_li2,
        R.string.card_fund_transfer_regular_example_li3
    ).map { OakBulletItem(OakText(it)) }

    private val goldExampleItems = listOf(
        R.string.card_fund_transfer_gold_example_li1,
        R.string.card_fund_transfer_gold_example_li2,
        R.string.card_fund_transfer_gold_example_li3
    ).map { OakBulletItem(OakText(it)) }

    private val platinumExampleItems = listOf(
        R.string.card_fund_transfer_platinum_example_li1,
        R.string.card_fund_transfer_platinum_example_li2,
        R.string.card_fund_transfer_platinum_example_li3
    ).map { OakBulletItem(OakText(it)) }

    /**
     * The order of the add calls below places this section above the footer in the list.
     */
    private val informationSection = Section()
    private val footerSection = Section()

    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(informationSection)
        add(footerSection)
    }

    // Switches the information section between the product information and its examples
    private val tabSelectedListener: TabLayout.OnTabSelectedListener
        get() = object : TabLayout.OnTabSelectedListener {
            // Position 0 rebuilds the product information. Any other position, and also a null
            // tab, shows examples. A product name outside the three cases gives an empty list,
            // which leaves the section blank.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    populateInformationSection(getProductName())
                } else {
                    val examples = when (getProductName()) {
                        "MC_PRIVAT_CHARGE" -> regularExampleItems
                        "MC_GULD" -> goldExampleItems
                        "MC_PLATINUM" -> platinumExampleItems
                        else -> emptyList()
                    }
                    informationSection.update(examples, true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }

    /**
     * requireArguments throws if the fragment has no arguments Bundle. A missing key falls back to
     * an empty string, which matches no product case in either when.
     */
    private fun getProductName(): String {
        return requireArguments().getString(FRAGMENT_ARG_PRODUCT_NAME) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the view to the container to the fragment framework.
        return LayoutInflater.from(context).inflate(R.layout.fund_transfer_info_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both lookups throw NullPointerException naming the missing resource, so a layout that
        // lacks either view fails here, at view creation.
        val tabLayout = ViewBindings.findChildViewById<OakTabLayout>(view, R.id.tab_layout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tab_layout)
            )
        val sectionRecyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.tab_section)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tab_section)
            )
        // The layout root must be a NestedScrollView
        view as NestedScrollView

        with(sectionRecyclerView) {
            // The qualified this is needed because, inside with, a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@FundTransferInfoBottomSheetFragment.adapter
        }

        // Adding the listener does not fire it, so the first content comes from the explicit call
        // below, whichever tab starts out selected.
        tabLayout.addOnTabSelectedListener(tabSelectedListener)

        populateInformationSection(getProductName())

        // Footer items do not depend on the product and are set once for each created view.
        val footerItems = mutableListOf<Group>()
        footerItems.add(
            OakLinkItem(
                linkType = OakLink.LinkType.EXTERNAL,
                text = OakText(R.string.card_fund_transfer_link),
                onClick = ::openConsumerCreditLink
            )
        )
        footerItems.add(
            OakTextViewListItem(
                OakText(R.string.card_fund_transfer_info_footnote),
                R.style.OakC4,
                0
            )
        )
        footerItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        footerSection.update(footerItems, true)
    }

    private fun populateInformationSection(productName: String) {
        val items = mutableListOf<Group>()
        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // For example, "MC_GULD" selects the gold paragraph. An unknown name gets
        // R.string.empty_label, while the header, copy and warning card below still appear.
        items.add(OakCopyTextItem(OakText(when (productName) {
            "MC_PRIVAT_CHARGE" -> R.string.card_fund_transfer_regular_p1
            "MC_GULD" -> R.string.card_fund_transfer_gold_p1
            "MC_PLATINUM" -> R.string.card_fund_transfer_platinum_p1
            else -> R.string.empty_label
        })))
        items.add(OakSpaceItem())
        items.add(
            OakHeaderCopyItem(
                R.string.card_fund_transfer_header,
                R.string.card_fund_transfer_p2
            )
        )
        // The button listener and the card listener both call openConsumerCreditLink, so either
        // tap leads to the same page.
        items.add(
            OakActionCardImageLeftItem(
                OakTextConfig(OakText(R.string.card_cca_entry_consumer_credit_warning_label_title), null),
                OakTextConfig(OakText(R.string.card_cca_entry_consumer_credit_warning_label_description), null),
                OakTextConfig(OakText(R.string.card_cca_entry_consumer_credit_warning_label_button_title), null),
                OakText(R.string.atm_withdrawals_text),
                cardButtonClickListener = View.OnClickListener { openConsumerCreditLink() },
                cardClickListener = View.OnClickListener { openConsumerCreditLink() }
            )
        )

        informationSection.update(items, true)
    }

    private fun openConsumerCreditLink() {
        // context is null once the fragment is detached, and then the safe call skips starting the
        // activity.
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example")))
    }

    companion object
}
