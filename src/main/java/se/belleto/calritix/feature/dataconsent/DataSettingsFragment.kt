/*
 * Builds the data consent settings screen: a toolbar, a list of consent switches with
 * explanations, a read-more link, and either a revoke-consent button or extra spacing plus a
 * visible save button when opened from a web view. User actions go to DataSettingsEventCallback
 * and DataSettingsActionCallback objects, each given this fragment and a numeric code. A restart
 * dialog's open state lives in the view model and in the saved instance state, so the dialog
 * reopens after the fragment is recreated. A discard check compares the selected consents with
 * stored ones before it closes the activity.
 */
package se.belleto.calritix.feature.dataconsent

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import androidx.viewbinding.ViewBindings
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupDialogToolbar
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.dataconsent.oakcomponentsitems.DocumentSwitchItem
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.setButtonClickAction

internal class DataSettingsFragment : Fragment(R.layout.fragment_data_settings) {

    val viewModel: DataSettingsViewModel by viewModels()

    val navArgs by navArgs<DataSettingsFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On a first launch the bundle is null, so this is false, and the view model is told the
        // restart dialog is closed.
        val savedRestartDialogShowing =
            savedInstanceState != null && savedInstanceState.getBoolean("savedRestartDialogShowing", false)

        // Set before the dialog may reopen below, so the view model's flag matches what is on
        // screen.
        viewModel.setRestartDialogState(savedRestartDialogShowing)

        if (savedRestartDialogShowing) {
            // Recreates the dialog that was open before recreation; its OK button runs action code
            // 0.
            showRestartDialog { DataSettingsActionCallback(this, 0).invoke() }
        }

        // Look up the layout's views; a missing one fails with its resource name
        var missingViewId = R.id.managed_fragment
        // Views are found by hand: managed_fragment first, then save_button. missingViewId names
        // whichever was not found, for the exception at the end.
        val managedFragment = ViewBindings.findChildViewById<View>(view, R.id.managed_fragment)
        if (managedFragment != null) {
            val binding = FragmentRecyclerViewWithToolbarBinding.bind(managedFragment)
            val saveButton = ViewBindings.findChildViewById<OakButton>(view, R.id.save_button)
            if (saveButton != null) {
                binding.toolbar.apply {
                    // The title is the cookie title when opened from a web view and the general
                    // settings title otherwise.
                    val titleId = if (navArgs.fromWebView) R.string.data_settings_cookie_title else R.string.data_settings_title

                    // A closable screen ends the whole activity with its transition. Otherwise the
                    // toolbar's back action goes through the back dispatcher, so it reaches the
                    // callback added below.
                    if (navArgs.showAsClosable) {
                        setupDialogToolbar(OakText(titleId)) {
                            requireActivity().finishAfterTransition()
                        }
                    } else {
                        setupToolbar(OakText(titleId)) {
                            requireActivity().onBackPressedDispatcher.onBackPressed()
                        }
                        // The callback is bound to the view's lifecycle, so it is removed when the
                        // view is destroyed. While it is registered it takes both the system back
                        // press and the toolbar back press.
                        requireActivity().onBackPressedDispatcher.addCallback(
                            viewLifecycleOwner,
                            onBackPressed = DataSettingsEventCallback(this@DataSettingsFragment, 2)
                        )
                    }
                }

                val adapter = GroupAdapter<GroupieViewHolder>()
                adapter.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                // The necessary-data switch is always created checked, and its listener ignores
                // changes. It passes false as the last argument, where makeSwitchSection passes
                // true.
                adapter.add(
                    Section(
                        null,
                        listOf<Item<*>>(
                            DocumentSwitchItem(R.string.data_settings_necessary_switch_title, {}, true, false),
                            OakExplanationCopyItem(
                                text = OakText(getString(R.string.data_settings_necessary_switch_text))
                            )
                        )
                    )
                )
                adapter.add(OakSpaceItem(OakSpacingSize.DEFAULT))

                // The switch's initial state is read once from performanceConsent when the view is
                // built. Later changes to that value do not redraw the switch.
                adapter.add(
                    makeSwitchSection(
                        R.string.data_settings_features_performance_statistics_switch_title,
                        checked = viewModel.performanceConsent.value,
                        listener = DataSettingsEventCallback(this, 0),
                        explanation = OakText(R.string.data_settings_features_performance_statistics_switch_text)
                    )
                )

                adapter.add(OakSpaceItem(OakSpacingSize.DEFAULT))

                // Built the same way as the performance section, but its state comes from
                // marketingConsent and its listener uses event code 1.
                adapter.add(
                    makeSwitchSection(
                        R.string.data_settings_relevant_marketing_switch_title,
                        checked = viewModel.marketingConsent.value,
                        listener = DataSettingsEventCallback(this, 1),
                        explanation = OakText(R.string.data_settings_relevant_marketing_switch_text)
                    )
                )

                adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                adapter.add(
                    OakAttentionLargeItem(
                        variant = OakAttention.Variant.DISCREET,
                        messageTextConfig = OakTextConfig(OakText(R.string.data_settings_attention_message), null)
                    )
                )

                // Space between attention message and read more button
                adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                adapter.add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.data_settings_read_more_button),
                        onClick = { DataSettingsActionCallback(this, 5).invoke() }
                    )
                )

                adapter.add(OakSpaceItem(OakSpacingSize.QUAD))

                // From a web view, two more QUAD spacers take the place of the revoke button,
                // leaving room for the save button that is made visible below.
                if (navArgs.fromWebView) {
                    adapter.add(OakSpaceItem(OakSpacingSize.QUAD))
                    adapter.add(OakSpaceItem(OakSpacingSize.QUAD))
                } else {
                    adapter.add(
                        Section(
                            null,
                            listOf<Item<*>>(
                                OakButtonItem(
                                    button = Button.SECONDARY,
                                    text = OakText(R.string.data_settings_revoke_consent),
                                    onClick = { DataSettingsActionCallback(this, 1).invoke() }
                                ),
                                OakSpaceItem(OakSpacingSize.DOUBLE)
                            )
                        )
                    )
                }

                val context = view.context
                // The decorator is given the adapter, so it must be added while the adapter
                // already holds the items above.
                binding.recyclerView.addItemDecoration(OakListItemDecorator(context, adapter))
                binding.recyclerView.adapter = adapter

                // The save button shows only for the web view flow; its click runs action code 4.
                saveButton.apply {
                    setVisibility(
                            if (navArgs.fromWebView) View.VISIBLE
                            else View.GONE
                    )
                    setButtonClickAction(
                            { DataSettingsActionCallback(this@DataSettingsFragment, 4).invoke() }
                    )
                    // Apply edge to edge insets
                    if (featureFlags.isEnabled("AppInfra_EnableEdgeToEdge")) {
                        applyWindowInsets()
                    }

                }

                viewLifecycleOwner.lifecycleScope.launch {

                }
                // Returns once the screen is built; the throw below is reached only when a
                // required view is missing.
                return
            }
            // Reached only when managed_fragment exists but save_button does not.
            missingViewId = R.id.save_button
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingViewId))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key onViewCreated reads, so an open restart dialog reopens after
        // recreation.
        outState.putBoolean("savedRestartDialogShowing", viewModel.restartDialogShowing.value)
    }

    fun showDiscardDialog() {
        // The activity closes at once when both selected consents equal the stored ones. Otherwise
        // a confirmation opens: its positive button closes the activity and cancel just dismisses
        // it.
        if (viewModel.selectedPerformanceConsent.value == viewModel.dataConsentStorage.hasPerformanceConsent() &&
            viewModel.selectedMarketingConsent.value == viewModel.dataConsentStorage.hasMarketingConsent()
        ) {
            requireActivity().finish()
        } else {
            AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
                .setTitle(R.string.data_settings_dialog_discard_title_text)
                .setMessage(R.string.data_settings_dialog_discard_description_text)
                .setPositiveButton(R.string.data_settings_dialog_discard_button_text) { _, _ ->
                    requireActivity().finish()
                }
                .setNegativeButton(R.string.generic_cancel) { _, _ ->
                }
                .show()
        }
    }

    fun showRestartDialog(setConsentAndDismissCallback: () -> Unit) {
        // Marked open before the dialog shows. The dismiss listener clears the flag however the
        // dialog closes, including after OK runs the callback.
        viewModel.setRestartDialogState(true)

        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
            .setTitle(R.string.data_settings_title)
            .setMessage(R.string.data_settings_restart_dialog_consent)
            .setPositiveButton(R.string.generic_ok) { _, _ ->
                setConsentAndDismissCallback()
            }
            .setOnDismissListener {
                viewModel.setRestartDialogState(false)
            }
            .show()
    }

    companion object {

        /**
         * Wraps a titled switch and its explanation in a section with no header. The switch gets
         * the caller's listener and checked state, with true as its last argument.
         */
        internal fun makeSwitchSection(
            @StringRes
            titleRes: Int,
            checked: Boolean,
            listener: ((Boolean) -> Unit),
            explanation: OakText,
        ) = Section(
            null,
            listOf<Item<*>>(
                DocumentSwitchItem(titleRes, listener, checked, true),
                OakExplanationCopyItem(
                    text = explanation
                )
            )
        )
    }

}
