/*
 * Renders a settings screen that shows a loading indicator, an error banner, and either a
 * "missing" empty state or a card with a code and its validity date, all built from LeiViewModel
 * state. Two coroutines tied to the view lifecycle run side by side: one turns each state into
 * recycler sections, the other handles one-shot effects. The effects are a retry dialog,
 * navigation to a help sheet, and opening an external URL resolved through the current session.
 * Link taps only dispatch events to the view model, which answers through effects.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.lei

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.model.LeiStatusType
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.EmptyStateSection
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.ErrorSection
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.LeiEffect
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.LeiError
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.LeiEvent
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.LeiInformationSection
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.LeiViewModel
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Uses the shared recycler-with-toolbar layout, so onViewCreated binds to that already inflated
 * view rather than inflating its own.
 */
internal class LeiFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), NetworkErrorDialogHost {

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation while
     * the fragment itself stays alive.
     */
    private val viewModel: LeiViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding stays a local and is passed to the state collector, so no field keeps the
        // view alive after it is destroyed.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.sni_settings2_lei)) { navigateUp() }

        // A new adapter is made for each view; its groups are replaced as a whole on every state
        // emission.
        val adapter = GroupAdapter<GroupieViewHolder>()

        binding.recyclerView.adapter = adapter

        // The view lifecycle scope cancels both collectors when the view is destroyed. They need
        // separate child launches because collect suspends until cancelled, so calling them in
        // sequence would never start the second.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding, adapter) }
            launch { collectEffect() }
        }
    }

    /**
     * Handles each effect once as it arrives. The network-error retry dispatches Refresh, and
     * external URLs go through the session's resolveUrl before the browser opens.
     */
    private suspend fun collectEffect() {
        viewModel.effects.collect {
            when (it) {
                is LeiEffect.NetworkError -> showNetworkError(parentFragmentManager) { viewModel.dispatch(LeiEvent.Refresh) }
                // The help sheet is reached through generated navigation directions rather than a
                // direct fragment transaction.
                LeiEffect.NavigateToHelp -> navigate(LeiFragmentDirections.toLeiHelpBottomSheet())
                is LeiEffect.NavigateToExternalWeb -> WebBrowserUtil.openWebBrowser(sessionStore.requireSession().resolveUrl(it.url), activity)
            }
        }
    }

    /**
     * Each state becomes up to four groups: error section, spacer, and at most one content
     * section. listOfNotNull drops the content entry when neither branch applies.
     */
    private suspend fun collectState(binding: FragmentRecyclerViewWithToolbarBinding, adapter: GroupAdapter<GroupieViewHolder>) {
        viewModel.states.collect { state ->
            val (isLoading, information, error) = state

            // The indicator follows isLoading directly, while both content branches below also
            // require isLoading to be false.
            binding.loadingIndicator.isVisible = isLoading

            // updateAsync diffs the new groups against the current ones in the background. Once
            // the update completes, it calls LeiSectionsCallback with the same state and binding.
            adapter.updateAsync(listOfNotNull(
                ErrorSection().apply {
                    // The error section is always in the list but stays empty unless the error is
                    // UnknownError; any other error value shows no banner here.
                    if (error is LeiError.UnknownError) {
                        add(OakBannerItem(bannerType = OakBanner.OakBannerType.ERROR, messageText = OakText(error.message)))
                    }
                },
                OakSpaceItem(OakSpacingSize.DOUBLE),
                if (!isLoading && information?.statusType() == LeiStatusType.MISSING && information != null) {
                    // Chosen when loading is done and statusType is MISSING. Because this is
                    // checked first, MISSING wins even if a code exists. The trailing null check
                    // lets information smart-cast. Example: isLoading=true gives neither section,
                    // so only the error section and spacer remain.
                    EmptyStateSection().apply {
                        // The second argument asks the section's diff to detect moved items as
                        // well as changes.
                        update(listOf(
                            OakHeaderItem(
                                title = R.string.sni_settings2_lei_missing_title.toOakTextOrEmpty(),
                            ),
                            OakCopyTextItem(
                                text = R.string.sni_settings2_lei_missing_text.toOakTextOrEmpty()
                            ),
                            OakLinkItem(
                                linkType = OakLink.LinkType.HELP,
                                text = R.string.sni_settings2_lei_help.toOakTextOrEmpty(),
                                onClick = { viewModel.dispatch(LeiEvent.HelpClicked) },
                            ),
                            OakLinkItem(
                                linkType = OakLink.LinkType.EXTERNAL,
                                text = R.string.sni_settings2_lei_missing_read_more.toOakTextOrEmpty(),
                                onClick = { viewModel.dispatch(LeiEvent.ReadMoreMissingClicked) },
                            ),
                        ), true)
                    }
                } else if (!isLoading && information?.code().isNullOrEmpty().not() && information != null) {
                    // Reached only when the status is not MISSING and code() is non-null and
                    // non-empty. For example, a code of "" falls through to null and no content
                    // section is shown.
                    LeiInformationSection().apply {
                        update(
                            listOf(
                                OakActionCardImageRightItem(
                                    titleText = OakText(R.string.sni_settings2_lei_existing_card_title),
                                    contentText = OakText(R.string.sni_settings2_lei_existing_card_text),
                                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                                    outerMargins = ViewGroup.MarginLayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        // Margins are read through the application context, and
                                        // the !! throws if that context is not set. Missing
                                        // resources fall back to 0. Left and right share the
                                        // default spacing, while top and bottom use their own
                                        // sizes.
                                        val huge = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_default) ?: 0
                                        topMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_one_and_a_half) ?: 0
                                        bottomMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_quad) ?: 0
                                        leftMargin = huge
                                        rightMargin = huge
                                    },
                                    drawableRes = R.drawable.lei_checkmark,
                                    cardStyleRes = R.style.OakActionCardImageRight_Apricot
                                ),
                                OakDenseListItem(
                                    OakTextConfig(OakText(R.string.sni_settings2_lei_existing_lei_code)),
                                    ValueTextConfig(OakTextConfig(OakText(information.code())))
                                ),
                                OakDenseListItem(
                                    OakTextConfig(OakText(R.string.sni_settings2_lei_existing_valid_to)),
                                    ValueTextConfig(OakTextConfig(OakText(information.validTo())))
                                ),
                                OakExplanationCopyItem(text = OakText(R.string.sni_settings2_lei_existing_valid_to_explanation)),
                                OakSpaceItem(),
                                OakLinkItem(
                                    linkType = OakLink.LinkType.EXTERNAL,
                                    text = R.string.sni_settings2_lei_existing_read_more.toOakTextOrEmpty(),
                                    onClick = { viewModel.dispatch(LeiEvent.ReadMoreExistingClicked) },
                                )
                            ),
                            true
                        )
                    }
                } else null,
            ), LeiSectionsCallback(
                state = state,
                binding = binding
            ))
        }
    }

}
