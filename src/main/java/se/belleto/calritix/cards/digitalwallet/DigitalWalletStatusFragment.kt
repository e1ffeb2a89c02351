/*
 * Shows the screen reached after a card has been added to a digital wallet: a toolbar and a single
 * list whose title and items depend on the wallet resolved from the navigation argument.
 * SamsungPay gets a device row marked connected and a help link, ClickToPay gets a status message
 * and a more-information row, and any other id gets an empty list. The toolbar's navigation button
 * finishes the host activity. onStart, onStop, onPause and onResume each call
 * InstrumentationCallbacks.m with the fragment and a number before calling super.
 */
package se.belleto.calritix.cards.digitalwallet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemHelpers
import se.belleto.calritix.cards.digitalwallet.model.DigitalWallets
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class DigitalWalletStatusFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    val navigationArgs by navArgs<DigitalWalletStatusFragmentArgs>()

    /**
     * Lazy, so the lookup runs once and only after the arguments are set; a null result leads to
     * the generic title and an empty list.
     */
    private val wallet: DigitalWallets? by lazy { DigitalWallets.getWallet(navigationArgs.digitalWalletId) }

    private val statusSection = Section()
    private val statusAdapter = GroupAdapter<GroupieViewHolder>().apply {
        add(statusSection)
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the toolbar and the list are reached
     * only through safe calls.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        // This when compares by equality, so only these two wallet values get their own title;
        // anything else, null included, uses the generic digital wallets title.
        val toolbarTitle = when (wallet) {
            DigitalWallets.SamsungPay -> R.string.cards_samsung_pay
            DigitalWallets.ClickToPay -> R.string.card_click_to_pay_title
            else -> R.string.cards_digital_wallets
        }

        binding?.toolbar?.setupToolbar(
            title = OakText(toolbarTitle),
            onNavigationClick = {
                requireActivity().finish()
            }
        )

        // Each branch yields its own list; the else branch gives emptyList, which update turns
        // into an empty section.
        val items = when (wallet) {
            is DigitalWallets.SamsungPay -> {
                val samsungPayItems = mutableListOf<Group>()
                // The page title reuses the toolbar's SamsungPay string.
                samsungPayItems.add(OakPageTitleItem(OakText(R.string.cards_samsung_pay)))
                samsungPayItems.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                samsungPayItems.add(
                    OakCopyTextItem(
                        OakText(R.string.card_samsung_pay_connected_info)
                    )
                )
                samsungPayItems.add(
                    OakSubHeaderItem(
                        OakText(R.string.card_samsung_pay_my_devices_label)
                    )
                )
                samsungPayItems.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                // A single fixed device row with a smartphone icon, a label and a connected value
                // on the right, not read from any device data.
                samsungPayItems.add(
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_smartphone,
                        firstLineConfig = TextConfig(
                            OakText(R.string.card_samsung_pay_smartphone_label)
                        ),
                        rightValueConfig = ValueConfig(
                            OakText(R.string.card_samsung_pay_connected_label)
                        )
                    )
                )
                samsungPayItems.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                samsungPayItems.add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.card_add_to_samsung_pay_about),
                        onClick = ToolbarNavigationListener(this, 2)
                    )
                )
                samsungPayItems
            }
            DigitalWallets.ClickToPay -> {
                val clickToPayItems = mutableListOf<Group>()
                clickToPayItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                clickToPayItems.add(
                    OakPageTitleItem(OakText(R.string.card_click_to_pay_title))
                )
                clickToPayItems.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                clickToPayItems.add(
                    OakSubHeaderItem(
                        OakText(R.string.card_click_to_pay_connected_status_message)
                    )
                )
                clickToPayItems.add(OakSpaceItem(OakSpacingSize.TRIPLE))
                clickToPayItems.add(
                    OakCopyTextItem(
                        OakText(R.string.generic_read_more)
                    )
                )

                // A full-bleed divider separates the read-more text from the more-information row.
                clickToPayItems.add(OakFullBleedDividerItem())
                // The row is added through ListItemHelpers.addListItem instead of a direct add,
                // and its click goes to ToolbarNavigationListener with 0.
                ListItemHelpers.addListItem(
                    clickToPayItems,
                    OakListItem(
                        firstLineConfig = TextConfig(
                            OakText(R.string.cards_more_information),
                        ),
                        onItemClick = ToolbarNavigationListener(this, 0)
                    )
                )
                clickToPayItems
            }
            else -> {
                emptyList()
            }
        }
        statusSection.update(items)

        binding?.recyclerView?.adapter = statusAdapter
    }

    override fun onResume() {
        // Each of the four lifecycle overrides passes this fragment and its own number (0 start, 1
        // stop, 2 pause, 3 resume) before calling super.
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }
}
