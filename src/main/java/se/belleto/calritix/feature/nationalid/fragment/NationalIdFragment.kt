/*
 * Shows a list screen of header, citizenships and footer sections built from NationalIdViewModel's
 * view data, and routes their clicks to navigation, a limit dialog, a browser link or the view
 * model. Each view-data change and each loading update goes through renderState, which pushes the
 * citizenships, the edit flag, the message resource and the loading flag into the sections. The
 * binding lives only from onViewCreated until onDestroyView. A fragment result under a fixed key
 * makes the view model reload citizenships. runPendingAction runs a stored continuation once the
 * view state stops loading.
 */
package se.belleto.calritix.feature.nationalid.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addSpacing
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.nationalid.section.CitizenshipsSection
import se.belleto.calritix.feature.nationalid.section.FooterSection
import se.belleto.calritix.feature.nationalid.section.HeaderSection
import se.belleto.calritix.feature.nationalid.viewmodel.CitizenshipUiData
import se.belleto.calritix.feature.nationalid.viewmodel.NationalIdViewModel
import se.belleto.calritix.ui.utils.OakText

class NationalIdFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    private val viewModel by viewModels<NationalIdViewModel>()

    private val headerSection = HeaderSection(::onNavigateToMarketClicked)
    /**
     * Built lazily so that the view model is not requested while the fragment is being
     * constructed, before it is attached.
     */
    private val citizenshipsSection by lazy {
        CitizenshipsSection(onRemoveCitizenship = CitizenshipRemoveFunction(viewModel))
    }
    private val footerSection = FooterSection(::onAddSwedishCitizenshipClicked, ::onAddCitizenshipClicked, ::onReadMoreLinkClicked)

    private fun onAddCitizenshipClicked() {
        val state = viewModel.viewData.value
        // Without a state the limit check is skipped and navigation goes ahead.
        if (state != null) {
            // For example, SE, NO, DK and FI count as three non-Swedish citizenships, so the
            // dialog is shown and navigation is skipped.
            val nonSwedishCitizenships = state.citizenships.filter { citizenship -> citizenship.countryIso != "SE" }
            // No more than three non-Swedish citizenships can be registered
            if (nonSwedishCitizenships.size >= 3) {
                AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
                    .setTitle(R.string.national_id_cant_add_more_citizenships_title)
                    .setMessage(R.string.national_id_cant_add_more_citizenships_text)
                    .setPositiveButton(R.string.generic_ok) { _, _ -> }
                    .show()
                return
            }
        }

        // Passes no preselected citizenship, unlike the Swedish shortcut, which passes
        // CitizenshipUiData.swedish().
        navigateTo(NationalIdFragmentDirections.ToAddOrEditCitizenshipFragment(null))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept in the field because updateLoadingState can be called outside this method and needs
        // the loading indicator.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { this.binding = it }

        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            // The order of these add calls is the on-screen order: spacing, header, citizenships,
            // footer.
            addSpacing()
            add(headerSection)
            add(citizenshipsSection)
            add(footerSection)
        }

        binding.recyclerView.adapter = groupAdapter
        binding.toolbar.setupToolbar(OakText(R.string.national_id_register_national_id)) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        setUpManagedFragment(viewLifecycleOwner, groupAdapter, viewModel, parentFragmentManager)

        // The loading flag is read from the view model on each emission, not taken from the
        // observed data.
        viewModel.viewData.observe(viewLifecycleOwner) { state ->
            renderState(isLoading = viewModel.isViewStateLoading(), viewData = state)
        }
        // Any result under this key on the parent fragment manager triggers a reload. The result
        // bundle is ignored.
        setFragmentResultListener("nationalIdRefreshCitizenshipsRequestKey") { _, _ ->
            viewModel.refreshCitizenships()
        }
    }

    private fun renderState(isLoading: Boolean, viewData: NationalIdViewModel.ViewData) {
        val citizenships = viewData.citizenships
        val isEnabled = viewData.isEditModeEnabled
        val deleteButtonResId = viewData.backgroundRes
        // The market option depends only on whether at least one citizenship exists.
        headerSection.update(needsToGoToMarket = citizenships.isNotEmpty())
        citizenshipsSection.update(citizenships, isEnabled, deleteButtonResId, isLoading)
        // For example, [SE, NO] gives true and [NO] gives false.
        val hasSwedishCitizenship = citizenships.any { citizenship -> citizenship.countryIso == "SE" }
        // Footer actions are enabled only while not loading.
        footerSection.update(hasSwedishCitizenship, !isLoading)
    }

    private fun onAddSwedishCitizenshipClicked() {
        navigateTo(NationalIdFragmentDirections.ToAddOrEditCitizenshipFragment(CitizenshipUiData.swedish()))
    }

    private fun onNavigateToMarketClicked() {
        navigateTo(MarketRouterDirections.actionContinueToMarket())
    }

    private fun onReadMoreLinkClicked() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.national_id_read_more_link_url))))
    }

    override fun updateLoadingState(isLoading: Boolean) {
        // After onDestroyView the binding is null, so only this line becomes a no-op, and the
        // sections are still re-rendered.
        binding?.loadingIndicator?.visibility = if (isLoading) View.VISIBLE else View.GONE

        val state = viewModel.viewData.value ?: return
        // Uses the view model's loading check rather than the isLoading argument, so both render
        // paths agree.
        renderState(isLoading = viewModel.isViewStateLoading(), viewData = state)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is destroyed, while the fragment itself may live
        // on.
        binding = null
    }

    override fun runPendingAction() {
        if (!viewModel.isViewStateLoading()) {
            viewModel.pendingContinuation?.let { pendingContinuation ->
                viewModel.pendingContinuation = null
                pendingContinuation()
            }
        }
    }
}
