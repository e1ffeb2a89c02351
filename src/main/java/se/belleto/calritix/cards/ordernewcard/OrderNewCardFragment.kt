/*
 * Builds the order-new-card page as a Groupie list under a toolbar, picking its items from the
 * navigation arguments isConcept and isBlockAndReplace and from isYouth(). The view model is
 * scoped to the activity, so the state collector started in onCreate and the applicationType set
 * here are shared with other fragments of that activity. For youth users the debit-card launcher
 * result leads to registerMinorApplication or leaves the page. The credit-card eligibility check
 * runs only for non-youth users; on error it opens an error page and navigates up. The view
 * binding is held only from onViewCreated to onDestroyView.
 */
package se.belleto.calritix.cards.ordernewcard

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.setupAccessibility
import se.belleto.calritix.cards.blockandreplace.addSpacing
import se.belleto.calritix.cards.extensions.applyRecyclerViewStyle
import se.belleto.calritix.cards.extensions.isYouth
import se.belleto.calritix.cards.extensions.observeNavigateBack
import se.belleto.calritix.cards.ordernewcard.model.request.ApplicationType
import se.belleto.calritix.cards.overview.details.debit.registerDebitCardLauncher
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsFunction
import se.belleto.calritix.core.runtime.session.extension.isEnforced
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class OrderNewCardFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    private val viewModel: CardApplicationViewModel by activityViewModels()
    private val args by navArgs<OrderNewCardFragmentArgs>()
    private val section = Section()
    /**
     * Only youth users react to the result here: RESULT_OK shows the progress indicator and
     * registers the minor application, and any other result code navigates up. For other users the
     * result is ignored in this callback.
     */
    private val launcher = registerDebitCardLauncher { resultCode ->
        if (isYouth()){
            if (resultCode == Activity.RESULT_OK) {
                setProgressVisibility(true)
                viewModel.registerMinorApplication()
            } else {
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Nullable so the fragment does not keep the destroyed view alive; it is set at the end of
     * onViewCreated and cleared in onDestroyView.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started in onCreate on lifecycleScope, so the collector follows the fragment's lifecycle
        // rather than the view's and is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.setupStateCollector(this@OrderNewCardFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Routes the activity's back handling to navigateBack for as long as the view exists.
        activity.observeNavigateBack(viewLifecycleOwner, ::navigateBack)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.order_new_card), { findNavController().navigateUp() })

        val adapter = GroupAdapter<GroupieViewHolder>()

        // In the concept flow nothing is added here, so the adapter starts empty. Example without
        // concept, non-youth and not block-and-replace: spacing, title, the "allowed" copy, the
        // debit card and the section. Non-youth with block-and-replace: spacing, the debit card,
        // the section, the block card, then the explanation, dividers and support row.
        if (!args.isConcept) {
            adapter.apply {
                add(
                    OakSpaceItem(
                        spacingSize = OakSpacingSize.DOUBLE
                    )
                )
                // The page title and copy appear only outside block-and-replace, and the copy text
                // differs for youth users.
                if (!args.isBlockAndReplace) {
                    val stringResId = if (isYouth()) R.string.cards_no_cards_order_not_allowed_youth
                    else R.string.cards_no_cards_order_allowed

                    add(OakPageTitleItem(title = OakText(R.string.cards_no_cards_page_title)))
                    add(OakCopyTextItem(OakText(stringResId)))
                }
                if (!isYouth()) {
                    add(
                        OakActionCardImageRightItem(
                            OakText(R.string.order_new_debit_card_title),
                            OakText(R.string.order_new_debit_card_message),
                            R.style.OakActionCardImageRight_Apricot,
                            OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                            cardClickListener = {
                                launcher.registerAccount(
                                    registerAccountBottomSheetType = RegisterAccountBottomSheetType.ORDER_DEBIT_CARD
                                )
                            }
                        ))
                    // The section is added empty right after the debit card. Because the same
                    // instance is kept as a field, items added to it later appear at this
                    // position.
                    add(section)
                }
                if (args.isBlockAndReplace) {
                    add(
                        OakActionCardImageRightItem(
                            OakText(R.string.block_and_replace_card_title),
                            OakText(R.string.block_and_replace_card_message),
                            R.style.OakActionCardImageRight_Apricot,
                            OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                            cardClickListener = {
                                findNavController().navigate(
                                    OrderNewCardFragmentDirections.toStartOrderNewCardFragment(
                                        conceptName = null
                                    )
                                )
                            }
                        )
                    )
                    addSpacing()
                    // Read once so the same number is both shown in the row and passed to
                    // sendMessage when the row is tapped.
                    val creditCardServiceNumber =
                        getString(R.string.entercard_block_credit_card_support_number)
                    add(
                        OakExplanationCopyItem(
                            text = OakText(R.string.block_and_replace_credit_card_info_message)
                        )
                    )
                    add(
                        OakFullBleedDividerItem()
                    )
                    add(
                        OakListItem(
                            leftDrawable = R.drawable.oak_ic_smartphone,
                            firstLineConfig = TextConfig(OakText(R.string.entercard), null),
                            thirdLineConfig = TextConfig(OakText(creditCardServiceNumber), null),
                            onItemClick = { requireContext().sendMessage(creditCardServiceNumber) }
                        )
                    )
                    add(
                        OakFullBleedDividerItem()
                    )
                }
            }
        }

        binding.recyclerView.adapter = adapter

        observeViewModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        setupAccessibility(viewModel, binding.recyclerView)
        binding.recyclerView.applyRecyclerViewStyle()

        // Stored only after the list and toolbar are set up, so setProgressVisibility never
        // touches a half-built view.
        this.binding = binding
        if (!isYouth()){
            if (args.isConcept) {
                // Only in the concept flow: CONCEPT when a concept name was passed, otherwise
                // REGULAR.
                viewModel.applicationType = if (args.conceptName != null) ApplicationType.CONCEPT else ApplicationType.REGULAR
            }

            // Any result sent under the key "cardBlockSelection" pops this page; the result bundle
            // is ignored.
            setFragmentResultListener("cardBlockSelection") { _, _ ->
                findNavController().popBackStack()
            }

            // The check runs when the "ACF_Artus" flag is off, or when the session enforces
            // APPLY_CREDITCARD in the CARD category. With the flag on and no enforcement, it is
            // skipped.
            if (!featureFlags.isEnabled("ACF_Artus") || isEnforced(
                    session = sessionStore.currentSession(),
                    category = EnforcementsCategory.CARD,
                    function = EnforcementsFunction.APPLY_CREDITCARD
                )
            ) {
                viewModel.apply {
                    isAllowedToApplyForCreditCard()
                    allowedToApply.observe(viewLifecycleOwner) {
                        // Only an Error status reacts: the error page is started first and then
                        // this page is left. Other statuses change nothing.
                        if (it is OperationStatus.Error) {
                            launcher.startErrorPage(
                                OakText(R.string.credit_card_detail_apply_not_allowed_title),
                                OakText(R.string.navigation_button_start),
                                OakText(R.string.credit_card_detail_apply_not_allowed_message),
                                onAcknowledge = {},
                                startPage = StartPage.OVERVIEW
                            )
                            findNavController().navigateUp()
                        }
                    }
                }
            }
        } else if (isYouth() && args.conceptName != null){
            if (args.isConcept) {
                viewModel.applicationType = if (args.conceptName != null) ApplicationType.CONCEPT else ApplicationType.REGULAR
            }
        }
    }

    /** Back leaves the page, and the flow when the page is its first. */
    override fun navigateBack() {
        if (!findNavController().navigateUp()) requireActivity().finish()
    }

    override fun setProgressVisibility(visible: Boolean) {
        // The ?. chain makes this do nothing once onDestroyView has cleared the binding.
        binding?.loadingIndicator?.isVisible = visible
    }
}
