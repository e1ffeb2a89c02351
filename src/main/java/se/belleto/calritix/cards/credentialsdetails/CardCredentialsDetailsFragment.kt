/*
 * Shows a debit card's number and expiry date as two rows, optionally after the customer signs.
 * onViewCreated sets up the toolbar and an adapter with an error section above a details section,
 * then observes the view model: errors go to the error section, a signing order launches the
 * signing activity, and credentials fill the details rows. On first creation it either loads at
 * once or starts signing; a successful signing triggers the load, and any other signing result
 * leaves the screen.
 */
package se.belleto.calritix.cards.credentialsdetails

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.belleto.calritix.cards.credentialsdetails.viewmodel.CardCredentialsViewModel
import se.belleto.calritix.cards.credentialsdetails.viewmodel.VerificationType
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * A debit card's number and expiry date (the destination `navigation_card_credentials_details` of the
 * cards overview, with the arguments "cardId" and "argumentVerificationType"). With [VerificationType.SIGNING]
 * the customer signs first; cancelling the signing leaves the screen.
 */
class CardCredentialsDetailsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Fragment-scoped view model, so it outlives configuration changes and redelivers the loaded
     * credentials without a new request.
     */
    private val viewModel by viewModels<CardCredentialsViewModel>()

    /**
     * Added to the adapter before detailsSection, so an error shows above the details.
     */
    private val errorSection = ErrorSection()
    private val detailsSection = Section()

    /**
     * Read from the arguments on every use; a missing "cardId" gives an empty string instead of
     * null.
     */
    private val cardId: String get() = requireArguments().getString("cardId").orEmpty()

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as
     * registerForActivityResult requires.
     */
    private val signingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only RESULT_OK, a completed signing, asks for the credentials; cancelling or backing out
        // of signing navigates up instead.
        if (it.resultCode == Activity.RESULT_OK) viewModel.load(cardId) else findNavController().navigateUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.cards_information)) { findNavController().navigateUp() }
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(errorSection)
            add(detailsSection)
        }

        // A successful load sets error to null, and that null is handed to the error section as
        // well.
        viewModel.error.observe(viewLifecycleOwner) { errorSection.showError(it, view) }
        // The signing order is taken through getContentIfNotHandled, and a null from it launches
        // nothing.
        viewModel.signingOrder.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { signingId ->
                signingLauncher.launch(
                    SigningNavigation.createIntent(requireContext(), SigningInitiationArgs.AndromedaArgs(signingId))
                )
            }
        }
        // expiryDate arrives as yyyy-MM, for example "2027-05", and is parsed with the year-month
        // pattern before being formatted with the month-year pattern.
        viewModel.credentials.observe(viewLifecycleOwner) { credentials ->
            detailsSection.update(
                listOf(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.cards_number)),
                        rightValueConfig = ValueConfig(OakText(credentials.cardNumber))
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.cards_expiry_date)),
                        rightValueConfig = ValueConfig(
                            OakText(
                                DateTimeUtil.formatDate(
                                    DateTimeUtil.DateWithOnlyMonthAndYearDashSeparator,
                                    DateTimeUtil.parseDate(credentials.expiryDate, null, DateTimeUtil.DateWithOnlyYearAndMonth),
                                    credentials.expiryDate
                                )
                            )
                        )
                    )
                )
            )
        }

        // Runs only on first creation; after recreation the view model still holds its state, and
        // starting again would ask for a new signing.
        if (savedInstanceState == null) {
            // BundleCompat reads the serializable the same way on every API level and gives null
            // when the argument is absent.
            val verification = BundleCompat.getSerializable(
                requireArguments(), "argumentVerificationType", VerificationType::class.java
            )
            // Only NONE loads directly; SIGNING, and equally a missing argument (null), start the
            // signing first.
            if (verification == VerificationType.NONE) viewModel.load(cardId) else viewModel.startSigning(cardId)
        }
    }
}
