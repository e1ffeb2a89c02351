/*
 * Shows a bottom sheet where the user signs to add the card from the navigation arguments to a
 * digital wallet. The list depends on the wallet: a card row for SamsungPay, consent text and
 * bullets for ClickToPay, and nothing when the id resolves to no wallet. The sign button launches
 * VerifySignatureActivity and hands the result to the view model's onSigned. The view model
 * answers through LiveData: status toggles the sign button, errors open a dialog, and a finished
 * event opens the status screen or closes the activity. All UI access goes through the nullable
 * binding, which is set in onViewCreated and cleared in onDestroyView.
 */
package se.belleto.calritix.cards.digitalwallet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.databinding.FragmentDigitalWalletSigningBinding
import se.belleto.calritix.cards.digitalwallet.model.DigitalWallets
import se.belleto.calritix.cards.digitalwallet.viewmodel.DigitalWalletSignViewModel
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class DigitalWalletSigningFragment : OakBottomSheetDialogFragment(), ManagedFragment {

    /**
     * The view model is created lazily on first access, so the factory reads navigationArgs only
     * once the fragment has its arguments; the factory passes the card and the wallet id to the
     * view model.
     */
    private val viewModel by viewModels<DigitalWalletSignViewModel> {
        DigitalWalletSignViewModel.Factory(navigationArgs.card, navigationArgs.walletId)
    }

    /**
     * A single Section inside the adapter; onViewCreated replaces its contents with update instead
     * of rebuilding the adapter.
     */
    private val signingSection = Section()

    private val signingAdapter =
        GroupAdapter<GroupieViewHolder>().apply {
            add(signingSection)
        }

    /**
     * Public so that DigitalWalletSigningCallback can toggle the sign button.
     */
    var binding: FragmentDigitalWalletSigningBinding? = null

    private val navigationArgs by navArgs<DigitalWalletSigningFragmentArgs>()

    override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig {
        return NetworkErrorDialogConfig(
            cancelButton = OakText(R.string.generic_ok)
        )
    }

    /**
     * With no bound view, as before onViewCreated or after onDestroyView, the change is skipped.
     */
    override fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_digital_wallet_signing, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment outlives its view; callbacks that arrive later see null and
        // do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentDigitalWalletSigningBinding.bind(view)
        setUpManagedFragment(viewLifecycleOwner, signingAdapter, viewModel, parentFragmentManager)
        // Cancel only calls the view model; this fragment does not close itself here.
        binding?.cancelButton?.setButtonClickAction {
            viewModel.cancelSignProcess()
        }

        // A null wallet reaches the null branch and leaves the section empty.
        when (val wallet = DigitalWallets.getWallet(navigationArgs.walletId)) {
            is DigitalWallets.SamsungPay -> {
                val items = mutableListOf<Group>()
                val cardSuffixDisplayNumber = navigationArgs.card.cardNumber

                val cardName = navigationArgs.card.cardProductName

                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                items.add(OakPageTitleItem(title = OakText(R.string.card_digital_wallet_sign_label)))
                items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                // Chosen by wallet id; an id that matches neither wallet falls back to
                // R.string.empty_label.
                val instructionText = when (navigationArgs.walletId) {
                    DigitalWallets.SamsungPay.walletId ->
                        R.string.card_add_to_samsung_pay_signing_info
                    DigitalWallets.ClickToPay.walletId ->
                        R.string.card_click_to_pay_signing_info
                    else -> R.string.empty_label
                }
                items.add(
                    OakCopyTextItem(
                        text = OakText(instructionText)
                    )
                )
                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                items.add(
                    OakSubHeaderItem(
                        OakText(R.string.card_digital_wallet_signing_continue_with_label)
                    )
                )
                // The raw card number is the first line, while the spoken description runs it
                // through CardsAccessibility.maskCardNumber and appends the product name.
                items.add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(cardSuffixDisplayNumber)),
                        secondLineConfig = TextConfig(OakText(cardName)),
                        contentDescription = OakText(
                            "${CardsAccessibility.maskCardNumber(
                                context = requireContext(),
                                text = cardSuffixDisplayNumber
                            )}, $cardName"
                        )
                    )
                )

                signingSection.update(items)
            }
            is DigitalWallets.ClickToPay -> {
                val items = mutableListOf<Group>()

                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                items.add(OakPageTitleItem(title = OakText(R.string.card_digital_wallet_sign_label)))
                items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                items.add(
                    OakCopyTextItem(
                        text = OakText(R.string.card_click_to_pay_consent_message)
                    )
                )
                items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                // Both consent bullets share the same orange bullet colour and differ only in
                // their text.
                items.add(
                    OakBulletItem(
                        bulletConfig = OakBulletConfig(
                            bulletText = OakText(R.string.card_click_to_pay_consent_data_item1),
                            bulletColor = R.color.oak_base_orange_50_swedbankorange
                        )
                    )
                )
                items.add(
                    OakBulletItem(
                        bulletConfig = OakBulletConfig(
                            bulletText = OakText(R.string.card_click_to_pay_consent_data_item2),
                            bulletColor = R.color.oak_base_orange_50_swedbankorange
                        )
                    )
                )
                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                items.add(
                    OakCopyTextItem(
                        text = OakText(R.string.card_click_to_pay_consent_signing_message)
                    )
                )
                signingSection.update(items)
            }
            // With no wallet nothing is added, so the list stays empty while the buttons below are
            // still wired.
            null -> Unit
        }

        // The adapter is attached after the section is filled; later updates to the section still
        // reach the list through it.
        binding?.recyclerView?.adapter = signingAdapter
        binding?.signButton?.setButtonClickAction {
            // The activity starts only when the view model has a signWallet; when it is null, the
            // tap does nothing.
            viewModel.signWallet?.let {
                signLauncher.launch(Intent(requireContext(), VerifySignatureActivity::class.java))
            }
        }
        // Mode 0 callback: the sign button is visible only while the status value is non-null.
        viewModel.statusLiveData.observe(viewLifecycleOwner, DigitalWalletSigningCallback(this, 0))

        viewModel.errorLiveData.observe(viewLifecycleOwner, DigitalWalletSigningCallback(this, 1))

        // The enrollment's end: the wallet's status once the card is in it, otherwise the wallets are left.
        viewModel.finishedLiveData.observe(viewLifecycleOwner) { event ->
            when (event.getContentIfNotHandled()) {
                // The pop-up is inclusive, so the signing fragment is removed from the back stack
                // and Back from the status screen does not return here.
                true -> findNavController().navigate(
                    R.id.digitalWalletStatusFragment,
                    DigitalWalletStatusFragmentArgs(navigationArgs.walletId).toBundle(),
                    NavOptions.Builder().setPopUpTo(R.id.digitalWalletSigningFragment, true).build()
                )
                false -> requireActivity().finish()
                // Null content is ignored, so only an event carrying true or false acts.
                null -> Unit
            }
        }
    }

    /**
     * As a property initializer it registers during construction, before the fragment is created,
     * as the Activity Result API requires; its place after onViewCreated in the source does not
     * matter.
     */
    private val signLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.onSigned(it)
    }
}
