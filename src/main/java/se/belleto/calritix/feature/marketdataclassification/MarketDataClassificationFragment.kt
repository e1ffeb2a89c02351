/*
 * Shows the market data classification form as a list: an error banner section comes first, then
 * either the private or the corporate question section, picked by whether the app config marks the
 * customer as private. Taps and choices in the sections go to the view model. Its state flow
 * drives the loading indicator, the banner and the section's classification and inline error text.
 * Its effect flow opens either a network error dialog with retry or a save dialog that closes the
 * activity. Both flows are collected in the view lifecycle scope, so collection stops when the
 * view is destroyed.
 */
package se.belleto.calritix.feature.marketdataclassification

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.marketdataclassification.ui.ClassificationCategoryType
import se.belleto.calritix.feature.marketdataclassification.ui.CorporateSection
import se.belleto.calritix.feature.marketdataclassification.ui.Effect
import se.belleto.calritix.feature.marketdataclassification.ui.ErrorSection
import se.belleto.calritix.feature.marketdataclassification.ui.MarketDataClassificationViewModel
import se.belleto.calritix.feature.marketdataclassification.ui.MarketDataError
import se.belleto.calritix.feature.marketdataclassification.ui.PrivateSection
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.marketdataclassification.ui.Classification
import se.belleto.calritix.settings.sections.wrapper.SettingsActivity

class MarketDataClassificationFragment() : Fragment(R.layout.fragment_recycler_view_with_toolbar),
    NetworkErrorDialogHost {
    /**
     * Scoped to this fragment, so the same view model and its state survive a view or
     * configuration recreation.
     */
    private val viewModel by viewModels<MarketDataClassificationViewModel>()
    private val errorSection = ErrorSection()
    /**
     * The sections are fields, so the same instances are added to a new adapter and get buildItems
     * again each time the view is recreated. Taps go to onAction, and a chosen classification goes
     * to onSelectionChanged.
     */
    private val privateSection = PrivateSection(::onAction, ::onSelectionChanged)
    private val corporateSection = CorporateSection(::onAction, ::onSelectionChanged)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(
            title = OakText(R.string.market_data_classification_market_data),
            onNavigationClick = ::onActionCallback,
        )
        // Cancel, like the toolbar's arrow, asks for confirmation and then finishes the activity
        // without saving.
        binding.toolbar.menu.add(R.string.generic_cancel)
            ?.setOnMenuItemClickListener { showConfirmDialog(::exitWithoutSave); true }
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        val adapter = GroupAdapter<GroupieViewHolder>()
        // Added first, so the error banner sits above the form.
        adapter.add(errorSection)
        // Only one section is ever in the list. collectState repeats this check, and it must give
        // the same answer, or updates go to a section that is not shown.
        if (AppConfigStore.get().isPrivateCustomer()) {
            adapter.add(privateSection.apply { buildItems() })
        } else {
            adapter.add(corporateSection.apply { buildItems() })
        }
        binding.recyclerView.adapter = adapter

        // Each collect suspends for as long as its flow runs. Separate child launches let effects
        // and state be collected at once, where sequential calls would never reach the second.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectEffect() }
            launch { collectState(binding) }
        }
    }

    private fun onActionCallback() {
        // Closing through the toolbar asks for the same confirmation as Cancel and leaves without saving.
        showConfirmDialog(::exitWithoutSave)
    }

    /**
     * Only the activity is finished; nothing is sent to the view model, so unsaved choices are
     * dropped.
     */
    private fun exitWithoutSave() {
        activity?.finish()
    }

    /**
     * onConfirm runs only on Yes. No just closes the dialog, and setCancelable(false) keeps back
     * or an outside tap from dismissing it.
     */
    private fun showConfirmDialog(onConfirm: () -> Unit) {
        val context = requireContext()
        AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
            .setTitle(R.string.market_data_classification_unfinished_dialog_title)
            .setMessage(R.string.market_data_classification_unfinished_dialog_content)
            .setNegativeButton(R.string.generic_no) { _, _ -> }
            .setPositiveButton(R.string.generic_yes) { _, _ -> onConfirm() }
            .setCancelable(false)
            .create()
            .show()
    }

    private fun onAction() {
        viewModel.onAction()
    }

    private fun onSelectionChanged(classification: Classification) {
        viewModel.onSelectionChanged(classification)
    }

    /**
     * Each emitted effect opens one dialog. For a network error, retry hands that same effect back
     * to onRetry.
     */
    private suspend fun collectEffect() {
        viewModel.effect.collect { effect ->
            when (effect) {
                is Effect.NetworkError -> showNetworkError(parentFragmentManager) { viewModel.onRetry(effect) }
                is Effect.ClassificationSaved -> showSaveSuccess(effect)
            }
        }
    }

    /**
     * Title and message come from the effect. OK always finishes the activity, so the form is left
     * once the save is confirmed.
     */
    private fun showSaveSuccess(effect: Effect.ClassificationSaved) {
        val context = requireContext()
        AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
            .setTitle(effect.title)
            .setMessage(effect.message)
            .setPositiveButton(R.string.generic_ok) { _, _ -> exitWithoutSave() }
            .apply {
                // The flag is read from the hosting activity's intent. A missing activity or extra
                // counts as false, and then only OK is shown.
                val showLinkToSettings = activity?.intent?.getBooleanExtra("showLinkToSettings", false) ?: false
                if (showLinkToSettings) {
                    // Both dialog buttons leave the form: OK finishes the activity, while this one
                    // opens the settings (the settings of this build have no pages to pick).
                    setNegativeButton(R.string.market_data_classification_to_settings) { _, _ ->
                        startActivity(Intent(context, SettingsActivity::class.java))
                    }
                }
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Every emission rewrites the indicator, banner and error text from scratch, so a stale error
     * or spinner goes away as soon as the state drops it.
     */
    private suspend fun collectState(binding: FragmentRecyclerViewWithToolbarBinding) {
        viewModel.state.collect { state ->
            binding.loadingIndicator.isVisible = state.isLoading
            // Only UnknownError shows a banner, with its message resource. Any other error, or
            // none, clears the section.
            with(errorSection) {
                when (val error = state.error) {
                    is MarketDataError.UnknownError -> {
                        update(
                            listOf(
                                OakBannerItem(
                                    bannerType = OakBanner.OakBannerType.ERROR,
                                    messageText = OakText(error.messageRes)
                                )
                            ),
                            true
                        )
                    }
                    else -> clear()
                }
            }
            // While the classification is null, for example before the first load, the form
            // sections are left untouched.
            state.classification?.let { classification ->
                val category = classification.categoryType
                if (AppConfigStore.get().isPrivateCustomer()) {
                    with(privateSection) {
                        setClassification(classification)
                        // The text is reset on every emission, so once the state no longer holds
                        // NoClassificationSelectedError the message disappears. notifyChanged
                        // redraws the item either way.
                        errorItem.errorText = ""
                        when (state.error) {
                            is MarketDataError.NoClassificationSelectedError ->
                                errorItem.errorText =
                                    ResourcesUtil.getString(R.string.market_data_classification_answer_required)
                            else -> {}
                        }
                        errorItem.notifyChanged()

                        // Any category other than the two known types leaves the cards as they are
                        // (none chosen until the customer taps one).
                        when (category) {
                            // The stored category is reflected by passing the matching card to
                            // onCardClicked, so reopening the form shows the earlier answer.
                            ClassificationCategoryType.PROFESSIONAL -> onCardClicked(professionalItem)
                            ClassificationCategoryType.NON_PROFESSIONAL -> onCardClicked(nonProfessionalItem)
                            else -> {}
                        }
                    }
                } else {
                    // The error handling matches the private branch, but no card is picked here.
                    with(corporateSection) {
                        setClassification(classification)
                        errorItem.errorText = ""
                        when (state.error) {
                            is MarketDataError.NoClassificationSelectedError ->
                                errorItem.errorText =
                                    ResourcesUtil.getString(R.string.market_data_classification_answer_required)
                            else -> {}
                        }
                        // The section keeps its questions and the customer's choices itself.
                        errorItem.notifyChanged()
                    }
                }
            }
        }
    }
}
