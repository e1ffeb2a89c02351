/*
 * Draws the persistent landing page data onto the fragment's binding each time the flow emits, and
 * does nothing if the view is gone. `showDeviceSelection` drives the visibility of the explanation
 * text and the device selector, and also picks the page title. `showVirtualAssistant` decides
 * whether the recycler gets a one-item adapter or none.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.view.View
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.common.view.createVirtualAssistantItem
import se.belleto.calritix.settings.bankid.model.BankIdVirtualAssistantType
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdLandingPersistentUiData

internal class PersistentUiDataCollector(
	private val fragment : AndromedaOrderBankIdLandingFragment
) : FlowCollector<OrderBankIdLandingPersistentUiData> {
	override suspend fun emit(value : OrderBankIdLandingPersistentUiData) {
		val pageUiData = value
		val fragment = fragment
		val binding = fragment.binding

		// The view may already be destroyed. In that case the emission is ignored.
		if (binding != null) {
			val deviceSelectionItemsBinding = binding.deviceSelectionItems

			binding.deviceSelectionExplanationText.visibility = if (pageUiData.showDeviceSelection) {
				View.VISIBLE
			} else {
				View.GONE
			}

			deviceSelectionItemsBinding.root.visibility = if (pageUiData.showDeviceSelection) {
				View.VISIBLE
			} else {
				View.GONE
			}

			// Keeps the switch in sync with the emitted choice.
			deviceSelectionItemsBinding.sameDeviceButton.isChecked = pageUiData.orderToSameDevice

			// With device selection shown, the title is `new_bankid_agreement_landing_title`;
			// otherwise it is the introduction title.
			binding.pageTitle.setText(
				fragment.getString(
					if (pageUiData.showDeviceSelection) {
						R.string.new_bankid_agreement_landing_title
					} else {
						R.string.new_bankid_agreement_landing_introduction_title
					}
				) as CharSequence
			)

			// Each emission builds a new adapter. Null removes the assistant item. A tap on the
			// item calls fragment.handleVirtualAssistantClick.
			binding.virtualAssistantRecyclerView.adapter = if (pageUiData.showVirtualAssistant) {
				GroupAdapter<GroupieViewHolder>().apply {
					add(
						createVirtualAssistantItem(
							BankIdVirtualAssistantType.TOO_MANY_BANK_IDS,
							fragment::handleVirtualAssistantClick
						)
					)
				}
			} else {
				null
			}
		}
	}
}
