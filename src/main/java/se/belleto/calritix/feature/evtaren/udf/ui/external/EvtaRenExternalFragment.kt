/*
 * Runs a transfer form whose state lives in a view model scoped to the transfer navigation graph,
 * so the same instance is shared by that graph's screens. User input becomes actions passed to the
 * view model's onAction. Each time the view is created, two coroutines tied to the view lifecycle
 * start: one feeds state to EvtaRenExternalStateCollector, which draws it and calls back into the
 * public methods here, and one turns one-shot effects into navigation. The collector reads binding
 * and adapter, so binding is set before collecting starts.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.evtaren.databinding.FragmentEvtaRenExternalBinding
import se.belleto.calritix.feature.evtaren.udf.ui.model.ExternalDistributorItem
import se.belleto.calritix.feature.evtaren.udf.ui.model.TransferAccount
import se.belleto.calritix.ui.utils.OakText

class EvtaRenExternalFragment :
	Fragment(R.layout.fragment_transfer_holdings_external) {

	/**
	 * Public and nullable so the collector can read it; set in onViewCreated and cleared in
	 * onDestroyView, and the collector skips drawing while it is null.
	 */
	var binding: FragmentEvtaRenExternalBinding? = null
	private val viewModel: EvtaRenExternalViewModel by navGraphViewModels(
		R.id.nav_graph_transfer_holdings,
		factoryProducer = { EvtaRenExternalViewModel.Factory }
	)
	private val navArgs: EvtaRenExternalFragmentArgs by navArgs()
	val adapter = GroupAdapter<GroupieViewHolder>()
	/**
	 * Held by the fragment rather than the view, so recreating the view on the same instance does
	 * not resend the first actions; a new fragment instance starts at false and sends them again.
	 */
	private var initialActionsSent = false

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)

		if (!initialActionsSent) {
			initialActionsSent = true
			// ClearState goes out ahead of GetTransferData, and only when the navigation argument
			// asks for it.
			if (navArgs.clearState) {
				viewModel.onAction(EvtaRenExternalAction.ClearState)
			}

			viewModel.onAction(EvtaRenExternalAction.GetTransferData)
		}

		FragmentEvtaRenExternalBinding.bind(view)
			.apply {
				binding = this

				toolbar.setupToolbar(
					title = OakText(R.string.transfer_holdings_overview_toolbar_title),
					onNavigationClick = {
						viewModel.onAction(EvtaRenExternalAction.CancelTransfer)
					}
				)

				bankPicker.setOnClickListener {
					viewModel.onAction(EvtaRenExternalAction.BankDistributorPickerClick)
				}

				fromAccountTypePicker.setOnClickListener {
					viewModel.onAction(EvtaRenExternalAction.AccountTypePickerClick)
				}

				toAccountPicker.setOnClickListener {
					viewModel.onAction(EvtaRenExternalAction.TransferAccountPickerClick(TransferAccountType.TO))
				}

				continueButton.setOnClickListener {
					viewModel.onAction(EvtaRenExternalAction.ContinueButtonClicked)
				}

				// The adapter outlives the view because it is a fragment field, so it is attached
				// to each new recycler view.
				errorRecyclerView.adapter = adapter
			}

		// Each collect suspends until cancelled, so the two run in separate child coroutines; the
		// view lifecycle scope cancels both when the view is destroyed.
		viewLifecycleOwner.lifecycleScope.launch {
			launch { collectTransferState() }
			launch { collectTransferEffect() }
		}
	}

	override fun onStart() {
		super.onStart()
	}

	override fun onStop() {
		super.onStop()
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onPause() {
		super.onPause()
	}

	/**
	 * Called by the error banner's click listener in the state collector.
	 */
	fun onErrorActionButton() {
		viewModel.onAction(EvtaRenExternalAction.DismissError)
	}

	fun onTransferProviderDialogItemClicked(item: ExternalDistributorItem) {
		viewModel.onAction(EvtaRenExternalAction.DistributorSelected(item))
	}

	fun onAccountTypePickerClicked(presentableName: String) {
		viewModel.onAction(EvtaRenExternalAction.AccountTypeSelected(presentableName))
	}

	fun onTransferAccountPickerClicked(account: TransferAccount) {
		viewModel.onAction(EvtaRenExternalAction.ToAccountSelected(account))
	}

	fun onAmountChanged(amount: String) {
		viewModel.onAction(EvtaRenExternalAction.AmountChanged(amount))
	}

	private suspend fun collectTransferEffect() {
		viewModel.effect.collect { effect ->
			when (effect) {
				EvtaRenExternalEffect.NavigateBack -> findNavController().navigateUp()
				is EvtaRenExternalEffect.ToTransferType ->
					findNavController().navigate(EvtaRenExternalFragmentDirections.toEvtaRenTransferTypeFragment(effect.args))
			}
		}
	}

	private suspend fun collectTransferState() {
		// A new collector is made for each view, so its stored text watcher starts empty with
		// every new view.
		viewModel.state.collect(EvtaRenExternalStateCollector(this))
	}
}
