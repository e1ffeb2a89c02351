/*
 * Shows the settings step of the extend fixed rate account flow as a list with a step title, a top
 * section and a bottom section. User input from picker results, the bottom section's callbacks,
 * view model events, the toolbar and the back button all goes to the shared view model or to
 * handleEvent. handleEvent then navigates, finishes the activity or shows a help sheet.
 * ObserveDataChangeCollector fills the sections from the view model's selected data while the view
 * exists. The binding and the collectors are tied to the view lifecycle, while the two section
 * fields live as long as the fragment.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.paymenttransfer.transaction.details.getParcelableCompat
import se.belleto.calritix.feature.accountmanager.common.YieldAccountHelpBottomSheet
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.event.ExtendFixedRateSettingsEvent
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section.FixedRateAccountSettingsBottomSection
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel.ExtendFixedRateAccountViewModel
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel.ExtendedFixedRateAccountAccessibilityFocusEvent
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.utils.OakText

internal class ExtendFixedRateAccountSettingsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar),
	ManagedFragment {

	// Shared with the other steps of the extend fixed rate account graph
	val viewModel: ExtendFixedRateAccountViewModel by navGraphViewModels(R.id.nav_graph_extend_fixed_rate_account) {
		ExtendFixedRateAccountViewModel.Factory
	}

  /**
   * Set in onViewCreated and cleared in onDestroyView, so it is null whenever no view exists and
   * callers must handle that.
   */
  var binding: FragmentRecyclerViewWithToolbarBinding? = null

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

  /**
   * Placeholders that stay in the adapter's group. The collector replaces their content on every
   * emission instead of the adapter being rebuilt.
   */
  val topSection = Section()
  val bottomSection = Section()

	override fun showLoading(show: Boolean) {
		binding?.loadingIndicator?.visibility = if (show) View.VISIBLE else View.GONE
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The local binding shadows the field, so the setup below does not need null checks.
		val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

		binding.toolbar.setupToolbar(OakText(R.string.ptr_extend_fixed_rate_account_title)) {
			handleEvent(ExtendFixedRateSettingsEvent.NavigateBack)
		}

		this.binding = binding

		val adapter = GroupAdapter<GroupieViewHolder>()

		// Started before the adapter is attached to the recycler view and before any items are
		// added.
		observeState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

		binding.recyclerView.adapter = adapter

		// The step number and the step total are read from integer resources.
		val pageTitleStepsItem = OakPageTitleStepsItem(
			titleText = OakText(R.string.ptr_extend_fixed_rate_account_settings_title),
			step = resources.getInteger(R.integer.ptr_account_manager_step_2),
			maxStep = resources.getInteger(R.integer.ptr_account_manager_step_3)
		)

    // The adding order fixes the list order: the title first, then the top rows, then the bottom
    // rows.
    adapter.add(
      Section(pageTitleStepsItem).apply {
        add(topSection)
        add(bottomSection)
      }
    )

		// A picker's result arrives under this request key, and the selection is read from the
		// bundle under its own key before it reaches the view model.
		setFragmentResultListener("extraSelectedAccount") { _, bundle ->
			viewModel.updateSelectedAccount(
				bundle.getParcelableCompat(
					PTR_EXTEND_FIXED_RATE_BUNDLE_KEY_SELECTED_ACCOUNT
				)
			)
		}

		setFragmentResultListener("extraSelectedPeriod") { _, bundle ->
			viewModel.updateSelectedPeriod(
				bundle.getParcelableCompat(
					PTR_EXTEND_FIXED_RATE_BUNDLE_KEY_SELECTED_PERIOD
				)
			)
		}

    // A new local section that shadows the field. The collector fills it and only places it into
    // the field's placeholder once the state says the bottom section may be shown.
    val bottomSection = FixedRateAccountSettingsBottomSection { viewModel.onSettingsEvent(it) }

    viewLifecycleOwner.lifecycleScope.launch {
		  // Collected while the view lives; the collector reaches the fragment's sections and
		  // context directly.
		  viewModel.selectedDataState.collect(ObserveDataChangeCollector(bottomSection, this@ExtendFixedRateAccountSettingsFragment))
    }


		// Collected in the view lifecycle scope, so events stop reaching handleEvent once the view
		// is destroyed.
		viewModel.events.onEach { handleEvent(it) }.launchIn(viewLifecycleOwner.lifecycleScope)

		// Registered with the view lifecycle as owner, so the callback is removed when the view is
		// destroyed.
		requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
			handleEvent(ExtendFixedRateSettingsEvent.NavigateBack)
		}
	}

  /**
   * Handles every settings event in one place, whether it comes from the view model, the toolbar
   * or the back button.
   */
  fun handleEvent(event: ExtendFixedRateSettingsEvent) {
    when (event) {
      ExtendFixedRateSettingsEvent.CloseExtendFixedRate -> requireActivity().finish()
      // The error flags are recomputed from the selections that are missing, then validated, then
      // read back. For example, with an account chosen and no period, interestRateError is true,
      // so focus moves to the interest rate row and there is no navigation.
      ExtendFixedRateSettingsEvent.ContinueExtendFixedRate -> {
        // Mark the selections that are still missing before validating
        viewModel.updateSelectedData(
          viewModel.selectedData.copy(
            yieldAccountError = viewModel.selectedData.account == null,
            interestRateError = viewModel.selectedData.interestFixingPeriod == null
          )
        )

        viewModel.validateSelection()

        // When both rows are in error, the interest rate row gets focus because its branch is
        // checked first.
        when {
          viewModel.selectedData.interestRateError ->
            viewModel.sendFocusEvent(ExtendedFixedRateAccountAccessibilityFocusEvent.FocusOnInterestRate)
          viewModel.selectedData.yieldAccountError ->
            viewModel.sendFocusEvent(ExtendedFixedRateAccountAccessibilityFocusEvent.FocusOnYieldAccount)
        }

        // The flags are read again after validateSelection, so anything it changes decides whether
        // the verify step opens.
        if (!viewModel.selectedData.interestRateError && !viewModel.selectedData.yieldAccountError) {
          navigate(
            ActionOnlyNavDirections(R.id.toExtendFixedRateAccountVerifyFragment)
          )
        }
      }

      ExtendFixedRateSettingsEvent.InterestRatePicker -> navigate(
        ExtendFixedRateAccountSettingsFragmentDirections.toDataPicker(
          ExtendFixedRateAccountPickerNavigationData.InterestRatePicker
        )
      )

      ExtendFixedRateSettingsEvent.YieldAccountPicker -> navigate(
        ExtendFixedRateAccountSettingsFragmentDirections
          .toDataPicker(ExtendFixedRateAccountPickerNavigationData.AccountPicker)
      )

      // Created new on each event and attached to the child fragment manager under a fixed tag.
      ExtendFixedRateSettingsEvent.YieldAccountBottomSheet -> YieldAccountHelpBottomSheet()
        .show(childFragmentManager, "OAK_BOTTOM_SHEET")

      // The view model is told before the navigation pops this destination.
      ExtendFixedRateSettingsEvent.NavigateBack -> {
        viewModel.onNavigateBack()
        findNavController().navigateUp()
      }
    }
  }

	override fun onRetry() {
		viewModel.onRetry()
	}
}
