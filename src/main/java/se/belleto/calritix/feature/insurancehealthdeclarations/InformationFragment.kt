/*
 * Shows the health declaration information screen as a RecyclerView list of Groupie items held in
 * one Section, which is rebuilt on each non-loading state emission. The case status comes from the
 * hosting activity's intent in onCreate and picks one of two layouts: a signed confirmation with
 * an optional signing reminder card, or an information page for any other status, including null.
 * onViewCreated attaches a new adapter to the Section and starts two coroutines that collect state
 * and effects from the activity-scoped view model. List clicks send Actions back to the view
 * model, and bottom sheets are driven by its bottomSheetState, which onDismiss resets to NONE.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.navigation.buildInsuranceIntent
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupDialogToolbar
import se.belleto.calritix.feature.insurance.view.ActivityResultHandler
import se.belleto.calritix.feature.insurancehealthdeclarations.model.HealthDeclarationCase
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Action
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Effect
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.reminders.reminderForSigning
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Implementing BottomSheetDialogDismissListener gives the sheets shown from here an onDismiss hook
 * on this fragment. That hook is where the sheet state is cleared.
 */
class InformationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), BottomSheetDialogDismissListener {
    // Shared with the hosting activity
    private val viewModel: HealthDeclarationsViewModel by activityViewModels()

    /**
     * One Section per fragment instance, so it outlives views. It is added to a fresh adapter in
     * each onViewCreated and removed again in onDestroyView.
     */
    private val section = Section()
    /**
     * Kept between emissions and recomputed only when loading has finished. During a loading
     * emission the previous value still decides whether the error announcement and scroll run.
     */
    private var hasErrors = false

    /**
     * Non-null only between onViewCreated and onDestroyView; every use goes through ?. so nothing
     * runs against a destroyed view.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Registered as a property initializer, so registration happens during construction, as the
     * Activity Result API requires. Each result is handed to a new ActivityResultHandler built on
     * the hosting activity.
     */
    private val signingLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { ActivityResultHandler(requireActivity(), 1).onActivityResult(it) }
    /**
     * Stays null when the intent has no "caseStatus" extra or the mapping yields null; null takes
     * the non-signed layout and the error_label header.
     */
    private var caseStatus: HealthDeclarationCase.InsuranceCaseStatus? = null

    /**
     * Runs for as long as the state flow emits. Each emission sets the loading indicator, then,
     * once loading is done, replaces the whole list and handles errors and bottom sheets.
     */
    private suspend fun collectState() {
        viewModel.state.collect { state ->
            binding?.loadingIndicator?.isVisible = state.isLoading

            // While loading, the list keeps its previous rows and only the indicator changes.
            if (!state.isLoading) {
                if (caseStatus == HealthDeclarationCase.InsuranceCaseStatus.SIGNED) {
                    // For signed cases, errors come from state.error; title and description are
                    // not checked here.
                    hasErrors = state.error != null
                    val items = mutableListOf<Item<*>>()
                    if (hasErrors) {
                        // The banner goes first so the scroll to position 0 further down brings it
                        // into view.
                        items.add(OakBannerItem(OakBanner.OakBannerType.ERROR, messageTextConfig = OakTextConfig(OakText(R.string.confirmation_sign_trygga_error_message))))
                    }

                    items.addAll(
                        listOf(
                            OakHeaderItem(statusTitleRes(caseStatus)),
                        )
                    )
                    // The reminder card appears only once a signing order is present, which for
                    // signed cases is requested in onViewCreated. Both the card and its button
                    // open e-signing.
                    if (state.signingOrder != null) {
                        items.addAll(
                            listOf(
                                OakActionCardImageRightItem(
                                    contentTextConfig = OakTextConfig(OakText(R.string.confirmation_sign_trygga_reminder)),
                                    titleTextConfig = OakTextConfig(
                                        OakText(R.string.confirmation_sign_trygga_reminder_title)
                                    ),
                                    cardStyleRes = R.style.OakActionCardImageRight,
                                    buttonIconType = OakActionCardButtonIconType.Custom(),
                                    buttonTextConfig = OakTextConfig(OakText(R.string.confirmation_sign_trygga_reminder_button)),
                                    buttonClickListener = {
                                        openESigning()
                                    },
                                    cardClickListener = {
                                        openESigning()
                                    }
                                ),
                                OakSpaceItem(size = OakSpacingSize.DEFAULT)
                            )
                        )
                    }
                    // These rows always end the signed layout: info area, document link,
                    // what-happens-next help link, and a Done button that returns to the
                    // dashboard.
                    items.addAll(
                        listOf(
                            OakInformationAreaItem(
                                headerText = OakText(R.string.confirmation_info_title),
                                copyText = OakText(R.string.confirmation_info_text),
                            ),
                            OakSpaceItem(size = OakSpacingSize.DEFAULT),
                            OakLinkItem(
                                linkType = OakLink.LinkType.INTERNAL,
                                text = OakText("Till dokument"),
                                onClick = {
                                    viewModel.onAction(Action.OpenDocument)
                                }
                            ),
                            OakSpaceItem(size = OakSpacingSize.DEFAULT),
                            OakLinkItem(
                                linkType = OakLink.LinkType.HELP,
                                text = OakText(R.string.what_happens_next_title),
                                onClick = {
                                    viewModel.onAction(Action.UpdateBottomSheetDialog(HealthDeclarationsViewModel.BottomSheetState.WHAT_HAPPENS_NEXT))
                                }
                            ),
                            OakSpaceItem(size = OakSpacingSize.DEFAULT),
                            OakButtonItem(
                                button = Button.PRIMARY,
                                text = OakText(R.string.generic_done),
                                onClick = {
                                    viewModel.onAction(Action.NavigateBackToDashboard)
                                }
                            )
                        )
                    )
                    // Groupie diffs the new items against the current rows instead of clearing and
                    // re-adding them; true also lets it detect moved items.
                    section.update(items, true)
                } else {
                    // Outside the signed case, an error means missing content, for example an
                    // empty title with a filled description still shows the banner.
                    hasErrors = state.title.isEmpty() || state.description.isEmpty()
                    val items = mutableListOf<Item<*>>()
                    if (hasErrors) {
                        items.add(OakBannerItem(OakBanner.OakBannerType.ERROR, messageTextConfig = OakTextConfig(OakText(R.string.information_ihd_error))))
                    }

                    items.addAll(
                        listOf(
                            OakHeaderItem(statusTitleRes(caseStatus)),
                            OakFullBleedDividerItem(),
                            OakSpaceItem(size = OakSpacingSize.DOUBLE),

                            OakCopyTextItem(text = OakText(R.string.information_ihd_new_info)),
                            OakBulletItem(bulletText = OakText(R.string.information_bullet_item))
                        )
                    )
                    // The Swedish-only warning is added for every locale that AppLocale does not
                    // report as English.
                    if (!AppLocale.isEnglish()) {
                        items.add(
                            OakInformationAreaItem(
                                headerText = OakText(R.string.warning),
                                copyText = OakText(R.string.information_ihd_swedish_only_message)
                            )
                        )
                    }
                    items.addAll(
                        listOf(
                            OakLinkItem(
                                linkType = OakLink.LinkType.INTERNAL,
                                text = OakText(R.string.information_fill_in_ihd_link),
                                onClick = {
                                    viewModel.onAction(Action.OpenInternalWebView)
                                }
                            ),
                            OakBodyHeaderItem(
                                OakText(
                                    if (!AppLocale.isEnglish()) {
                                        // The section heading's string resource depends on the
                                        // locale, while the body text below uses the same resource
                                        // in both cases.
                                        R.string.information_faq_details_title
                                    } else {
                                        R.string.faq_paragraph_one_title
                                    }
                                )
                            ),
                            OakCopyTextItem(
                                text = OakText(R.string.information_faq_details)
                            ),
                            OakLinkItem(
                                linkType = OakLink.LinkType.HELP,
                                text = OakText(R.string.faq_title),
                                onClick = {
                                    viewModel.onAction(Action.UpdateBottomSheetDialog(HealthDeclarationsViewModel.BottomSheetState.FAQ))
                                }
                            ),
                            OakBodyHeaderItem(
                                OakText(
                                    if (!AppLocale.isEnglish()) {
                                        R.string.information_personal_details_title
                                    } else {
                                        R.string.personal_data_paragraph_one_title
                                    }
                                )
                            ),
                            OakCopyTextItem(
                                text = OakText(R.string.information_personal_details)
                            ),
                            OakLinkItem(
                                linkType = OakLink.LinkType.HELP,
                                text = OakText(R.string.personal_data_title),
                                onClick = {
                                    viewModel.onAction(Action.UpdateBottomSheetDialog(HealthDeclarationsViewModel.BottomSheetState.PERSONAL_DATA))
                                }
                            )
                        )
                    )
                    section.update(items, true)
                }
            }
            // This runs on every emission while hasErrors is true, including loading ones. The
            // error is announced and the list scrolled to the top again each time.
            if (hasErrors) {
                binding?.recyclerView?.run {
                    announceForAccessibility(resources.getString(R.string.information_ihd_error))
                    scrollToPosition(0)
                }
            }
            // Any state other than NONE shows its bottom sheet unless one is already shown; onDismiss
            // resets the state to NONE, so a dismissed sheet is not shown again.
            if (parentFragmentManager.findFragmentByTag(TAG) == null) when (state.bottomSheetState) {
                HealthDeclarationsViewModel.BottomSheetState.NONE -> {}
                HealthDeclarationsViewModel.BottomSheetState.FAQ -> {
                    // All three sheets share one tag, so the findFragmentByTag check above blocks
                    // a second sheet of any kind while one is showing.
                    FaqFragment().show(parentFragmentManager, InformationFragment.TAG)
                }
                HealthDeclarationsViewModel.BottomSheetState.PERSONAL_DATA -> {
                    PersonalDataFragment().show(parentFragmentManager, InformationFragment.TAG)
                }
                HealthDeclarationsViewModel.BottomSheetState.WHAT_HAPPENS_NEXT -> {
                    WhatHappensNextFragment().show(parentFragmentManager, InformationFragment.TAG)
                }
            }
        }
    }

    /**
     * Collects one-off effects for the life of the view.
     */
    private suspend fun collectEffect() {
        viewModel.effect.collect { effect ->
            when (effect) {
                // Back starts the insurance flow through an intent built from the application
                // context, instead of popping a navigation back stack.
                Effect.NavigateBack -> startActivity(buildInsuranceIntent(ApplicationContext.context!!, null))
                Effect.NavigateContinue -> {
                    // The view model is shared with the activity, so the questionnaire destination
                    // works with the same instance that received this action.
                    viewModel.onAction(Action.FindStepWithUnansweredQuestions)
                    navigate(ActionOnlyNavDirections(R.id.toQuestionnaireFragment))
                }
                // Cancel needs no navigation from this screen, nor the questionnaire's confirmation.
                Effect.NavigateCancel, is Effect.NavigateToConfirmation -> Unit
            }
        }
    }

    /**
     * Maps the case status to the header text. For example, OPEN gives
     * information_ihd_open_header, while null or any status without its own branch gives
     * error_label.
     */
    @StringRes
    private fun statusTitleRes(status: HealthDeclarationCase.InsuranceCaseStatus?) = when (status) {
        HealthDeclarationCase.InsuranceCaseStatus.SIGNED -> R.string.confirmation_title
        HealthDeclarationCase.InsuranceCaseStatus.NEW -> R.string.information_ihd_new_header
        HealthDeclarationCase.InsuranceCaseStatus.OPEN -> R.string.information_ihd_open_header
        else -> R.string.error_label
    }

    /**
     * The reminder state value is read when the user clicks, not when the list was built. The
     * result comes back through signingLauncher.
     */
    private fun openESigning() {
        signingLauncher.launch(
            ESigningNavigation.buildESigningIntent(
                requireContext(),
                reminderForSigning(reminderRepository.reminderState.value)
            )
        )
    }

    /**
     * The status is read here, before onViewCreated, so the signed check there and the layout
     * choice in collectState see it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        caseStatus = requireActivity()
            .intent
            .extras
            ?.getString("caseStatus")
            ?.let {
                HealthDeclarationCase.mapFromStringToStatus(it)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.recyclerView?.adapter as? GroupAdapter<*>)?.remove(section)
        binding = null
    }

    /**
     * Resetting the state to NONE is what keeps collectState from reopening a dismissed sheet on
     * the next emission.
     */
    override fun onDismiss(di: DialogInterface) {
        viewModel.onAction(Action.UpdateBottomSheetDialog(HealthDeclarationsViewModel.BottomSheetState.NONE))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is created for every view, and the long-lived Section is added to it.
        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            val listAdapter = GroupAdapter<GroupieViewHolder>()
            listAdapter.add(section)
            recyclerView.adapter = listAdapter

            // The toolbar's navigation click goes through the view model as OnBackClick, instead
            // of leaving the screen directly.
            toolbar.setupDialogToolbar(
                title = OakText(R.string.title_health_declaration),
                onNavigationClick = {
                    viewModel.onAction(Action.OnBackClick)
                }
            )
        }

        // Signed cases need their signing orders to show the reminder card
        if (caseStatus == HealthDeclarationCase.InsuranceCaseStatus.SIGNED)
            viewModel.onAction(Action.FetchSigningOrders)

        // Launched in the view lifecycle scope, so both collectors are cancelled when the view is
        // destroyed. Each collect suspends while its flow runs, so separate launches keep one from
        // blocking the other.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState() }
            launch { collectEffect() }
        }
    }

    companion object {
        /**
         * The single fragment-manager tag shared by the FAQ, personal data and what-happens-next
         * sheets.
         */
        private const val TAG = "OAK_BOTTOM_SHEET"
    }
}
