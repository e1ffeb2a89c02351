/*
 * Lists the wallets a card may join and, on a tap, fetches the card's current enrollment before
 * opening the wallet activity. onViewCreated reads the card and two availability flags from the
 * arguments and binds a shared toolbar-and-list layout. It fills a list whose error section sits
 * above the wallet section. openWallet runs the network call in the view's lifecycle scope and
 * shows the loading indicator while it waits. It then starts the activity on success, or shows the
 * errors in the error section.
 */
package se.belleto.calritix.cards.digitalwallet

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.digitalwallet.model.DigitalWalletEnrollmentCardData
import se.belleto.calritix.cards.digitalwallet.model.DigitalWallets
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The digital wallets a debit card can be added to (the overview's destination `debitCardWalletsFragment`,
 * arguments "cardData", "clickToPayAvailable", "samsungPayAvailable"). A wallet opens [DigitalWalletActivity]
 * with the wallets the card is already in.
 */
class DebitCardWalletsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Added to the adapter before walletsSection, so errors appear above the wallet list. As
     * fields, both sections outlive any single view.
     */
    private val errorSection = ErrorSection()
    private val walletsSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The card is required: a missing "cardData" argument makes requireNotNull throw
        // IllegalArgumentException here.
        val card = requireNotNull(BundleCompat.getParcelable(args, "cardData", DigitalWalletEnrollmentCardData::class.java))
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.cards_digital_wallets)) { findNavController().navigateUp() }
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(errorSection)
            add(walletsSection)
        }

        // Absent flags read as false. With both flags true the list is ClickToPay then SamsungPay;
        // with neither it is empty.
        val wallets = buildList {
            if (args.getBoolean("clickToPayAvailable")) add(DigitalWallets.ClickToPay)
            if (args.getBoolean("samsungPayAvailable")) add(DigitalWallets.SamsungPay)
        }
        // The info text comes first, then each wallet becomes an item plus a divider. So two
        // wallets give five items, and none gives only the info text.
        walletsSection.update(
            listOf(OakCopyTextItem(OakText(R.string.cards_digital_wallets_info))) +
                wallets.flatMap { wallet ->
                    listOf(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(wallet.title)),
                            onItemClick = { openWallet(binding, card, wallet) }
                        ),
                        OakFullBleedDividerItem()
                    )
                }
        )
    }

    /** Asks the bank which wallets the card is in, then opens [wallet]'s enrollment or status. */
    private fun openWallet(binding: FragmentRecyclerViewWithToolbarBinding, card: DigitalWalletEnrollmentCardData, wallet: DigitalWallets) {
        // Tied to the view's lifecycle, so the call is cancelled if the view is destroyed, and no
        // activity is started afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            // Shown while the call runs and hidden before the result is examined, so both outcomes
            // clear it.
            binding.loadingIndicator.isVisible = true
            val result = CardsRepository.service.wallets(card.cardId)
            binding.loadingIndicator.isVisible = false
            when (result) {
                is RepoResult.Success -> startActivity(
                    Intent(requireContext(), DigitalWalletActivity::class.java)
                        .putExtra("extraCardToDigitalWallet", card)
                        .putExtra("extraEnrollmentInfo", result.data)
                        .putExtra("extraWalletId", wallet.walletId)
                )
                is RepoResult.Error -> errorSection.showError(result.errorMessages, view)
            }
        }
    }
}
