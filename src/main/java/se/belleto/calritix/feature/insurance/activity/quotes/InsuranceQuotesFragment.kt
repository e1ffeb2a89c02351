/*
 * Provides the shared base for insurance quote list screens: it adds a page title, a screen name
 * and a divider setup to what InsuranceListFragment does, and leaves hasSignupFlow to subclasses.
 * Its companion helpers add dense two-text rows to a caller-owned list, so subclasses can build
 * their items without holding fragment state.
 */
package se.belleto.calritix.feature.insurance.activity.quotes

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundList.ui.view.ToolbarNavigationListener
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

abstract class InsuranceQuotesFragment : InsuranceListFragment() {
    abstract fun hasSignupFlow(): Boolean

    override fun getPageTitle(): String = getString(R.string.spim_insurance_vehicle_quote_page_title)

    /**
     * Uses the base class rather than the runtime subclass, so every subclass reports this same
     * screen name.
     */
    override fun getScreenName(): String =
        InsuranceQuotesFragment::class.java.name

    /**
     * Keeps a divider after the last item and registers the header, header-action and plain list
     * item layouts as ignored view types.
     */
    override fun createItemDecoration(): OakItemDecoration = OakItemDecoration
        .Builder(requireContext())
        .setSkipLastDivider(false)
        .addIgnoreItemViewType(R.layout.oak_header_action_layout)
        .addIgnoreItemViewType(R.layout.oak_header_layout)
        .addIgnoreItemViewType(R.layout.oak_list_item)
        .build()

    /**
     * Built when the fragment is constructed, with this fragment and a fixed argument; nothing in
     * this class reads it.
     */
    val listener: ToolbarNavigationListener = ToolbarNavigationListener(this, 5)

    companion object {
        // Puts header in the title slot and value in the value slot, each wrapped in its own text
        // config.
        fun addSimpleItem(
            items: MutableList<in OakDenseListItem>,
            header: OakText,
            value: OakText
        ) {
            // The in-projected list type also accepts a list of any supertype, such as
            // MutableList<Any>.
            items.add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(header),
                    valueTextConfig = ValueTextConfig(OakTextConfig(value))
                )
            )
        }

        // Appends an item that has the insurance text as its header and header as its value, read
        // out as value (its callers pass the spoken form). The fragment argument is not read here.
        fun addQuoteItem(
            pThis: InsuranceQuotesFragment,
            items: MutableList<in OakDenseListItem>,
            insurance: OakText,
            header: OakText,
            value: OakText
        ) {
            items.add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(insurance),
                    valueTextConfig = ValueTextConfig(OakTextConfig(header, value))
                )
            )
        }

    }
}
