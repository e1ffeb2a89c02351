/*
 * Runs one of five actions for the monthly-savings details screen, chosen by the selector given at
 * construction. The actions are: a pause dialog, edit navigation or a deposit flow, a view-model
 * refresh, a stop/delete confirmation dialog, and building a view-model factory. Most branches
 * read the fragment's view model and cast `uiState.value` to `MonthlySavingsUiState`, so the state
 * must already hold that type when the action runs. Dialog branches hand their approve step to the
 * view model or to `DialogConfirmAction`, and the deposit branch hands its result to the
 * fragment's `depositLauncher`.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.navigation.fragment.NavHostFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlin.jvm.internal.Ref
import se.belleto.calritix.core.featureflags.FeatureFlagsRepository
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.RegularDeposits
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.marketdataclassification.ui.FactoryParamHolder
import se.belleto.calritix.feature.monthlysavings.model.SavingInfo
import se.belleto.calritix.feature.monthlysavings.ui.item.DeleteOrEditMonthlySavingRadioButtonSection
import se.belleto.calritix.feature.monthlysavings.ui.item.RadioItemType
import se.belleto.calritix.feature.monthlysavings.ui.uistate.AmountUiState
import se.belleto.calritix.feature.monthlysavings.ui.uistate.MonthlySavingsUiState
import se.belleto.calritix.general.BaseSavedStateViewModelFactory
import se.belleto.calritix.savingsinvestments.extensions.showListDialogWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The selector is fixed per instance, so invoking the same provider again repeats the same action.
 */
class DetailsActionProvider(val fragment: MonthlySavingsDetailsFragment, val selector: Int) : Function0<Any?> {

    /**
     * Returns the factory only for selectors outside 0–3; every other branch falls through to
     * `Unit`.
     */
    override fun invoke(): Any? {

        when (this.selector) {

            // Pause dialog: the heading and message are list items in the adapter, and approving
            // calls `pauseRegularOrder`.
            0 -> {
                val adapter = GroupAdapter<GroupieViewHolder>()
                with(adapter) {
                    this.add(OakHeaderItem(title = R.string.sni_monthly_savings_pause_title.toOakTextOrEmpty()))
                    this.add(OakCopyTextItem(R.string.sni_monthly_savings_pause_msg.toOakTextOrEmpty()))
                    this.add(OakFullBleedDividerItem())
                }

                showListDialogWithDefaults(
                        context = fragment.requireContext(),
                        optionsListAdapter = adapter,
                        titleText = R.string.generic_empty.toOakTextOrEmpty(),
                        approveText = R.string.sni_generic_monthly_saving_pause_one_month.toOakTextOrEmpty(),
                        failOnApproveError = false,
                        cancelText = R.string.generic_cancel.toOakTextOrEmpty(),
                        onApprovePressedFunction = fragment.viewModel()::pauseRegularOrder
                ).show()
            }

            1 -> {
                // Editing an existing saving opens an edit screen; otherwise the deposit activity
                // is started with the current order data.
                if (fragment.isEditing()) {
                    // With this flag on, the newer edit destination receives a `SavingInfo` built
                    // from the saving-account id and the order id, each becoming "" when null.
                    if (FeatureFlagsRepository.isEnabled("spi_edit_savings_refactored")) {
                        navigateTo(fragment, MonthlySavingsDetailsFragmentDirections.ToMonthlySavingsEditSavingFragment(
                            SavingInfo(
                                (fragment.viewModel().uiState.value as MonthlySavingsUiState).savingAccount?.id ?: "",
                                (fragment.viewModel().uiState.value as MonthlySavingsUiState).orderId ?: ""
                            )
                        ))
                    } else {
                        navigateTo(fragment, MonthlySavingsDetailsFragmentDirections.ToEditMonthlySavingFragment())
                    }

                } else {
                    // The `RegularDeposits` arguments are positional: order id, saving-account id,
                    // from-account number, amount, periodicity name, start date, deposit account
                    // id and null. The `as AmountUiState` cast throws if `amountState` holds null
                    // or another type.
                    val data = RegularDeposits(
                            (fragment.viewModel().uiState.value as MonthlySavingsUiState).orderId ?: "",
                            (fragment.viewModel().uiState.value as MonthlySavingsUiState).savingAccount?.id ?: "",
                            (fragment.viewModel().uiState.value as MonthlySavingsUiState).fromAccount?.fullyFormattedNumber ?: "",
                            (fragment.viewModel().amountState.value as AmountUiState).amount,
                            (fragment.viewModel().uiState.value as MonthlySavingsUiState).recurrence.periodicity.name,
                            (fragment.viewModel().uiState.value as MonthlySavingsUiState).startDate,
                            with((fragment.viewModel().uiState.value as MonthlySavingsUiState).depositAccountId.orEmpty()) {
                                // Both branches give the same result: null becomes "" via
                                // `orEmpty`, takes the `isEmpty` branch, reads null again and
                                // falls back to "". A non-empty id is kept as is.
                                when {
                                    this.isEmpty() -> (fragment.viewModel().uiState.value as MonthlySavingsUiState).depositAccountId ?: ""
                                    else -> this
                                }
                            },
                            null
                    )
                    // With no context (fragment detached), nothing is launched and the action ends
                    // silently.
                    fragment.context?.let { context ->
                        val intent = Navigator
                                .createIntent(context, "se.belleto.calritix.feature.investmentaccountsnp.InvestmentAccountSnpDepositWithdrawalActivity")
                                .putExtra("extraDeposit", data)
                                .putExtra("extraIsDeposit", true)
                        // The activity result goes to the fragment's `depositLauncher` callback,
                        // not back to this provider.
                        fragment.depositLauncher.launch(intent)
                    }
                }
            }

            // Refresh has no dialog or navigation; it only asks the view model to reload.
            2 -> fragment.viewModel().refresh()

            3 -> {

                // When editing, the stop dialog adds a radio section, and approval runs
                // `DialogConfirmAction` selector 3 instead of 2.
                if (fragment.isEditing()) {
                    // One holder, starting at `DELETE`, is passed to both the radio section's
                    // factory and the approve action, so both work on the same value.
                    val radioTypeDelete = Ref.ObjectRef<RadioItemType>().apply { this.element = RadioItemType.DELETE }
                    val adapter = GroupAdapter<GroupieViewHolder>()

                    with(adapter) {
                        this.add(OakHeaderItem(title = OakText(R.string.sni_generic_monthly_dialog_title)))
                        this.add(OakCopyTextItem(R.string.sni_generic_monthly_dialog_message.toOakTextOrEmpty()))
                        this.add(DeleteOrEditMonthlySavingRadioButtonSection(BindingObserverFactory(radioTypeDelete, 0)))
                        this.add(OakFullBleedDividerItem())
                    }
                    showListDialogWithDefaults(
                            context = fragment.requireContext(),
                            optionsListAdapter = adapter,
                            titleText = R.string.generic_empty.toOakTextOrEmpty(),
                            approveText = R.string.generic_approve.toOakTextOrEmpty(),
                            failOnApproveError = false,
                            cancelText = R.string.generic_cancel.toOakTextOrEmpty(),
                            onApprovePressedFunction = DialogConfirmAction(3, fragment, radioTypeDelete)
                    ).show()
                } else {
                    // Not editing: the same title with a deposit-specific message and no radio
                    // choice.
                    val adapter = GroupAdapter<GroupieViewHolder>()

                    with(adapter) {
                        this.add(OakHeaderItem(title = OakText(R.string.sni_generic_monthly_dialog_title)))
                        this.add(OakCopyTextItem(R.string.sni_generic_monthly_deposit_dialog_message.toOakTextOrEmpty()))
                        this.add(OakFullBleedDividerItem())
                    }

                    // Ids come from the navigation args, or from the launching activity's intent when there are none
                    val data = fragment.savingArgs().data?.let {
                        // If navigation args exist but `accountId` is null, the account id becomes
                        // "" and the intent extras are not consulted.
                        OrderAndAccountId(
                                it.accountId ?: "",
                                (fragment.viewModel().uiState.value as MonthlySavingsUiState).orderId ?: ""
                        )
                    } ?: OrderAndAccountId(
                            fragment.activity?.intent?.getStringExtra("extraMonthlySavingsAccountId") ?: "",
                            fragment.activity?.intent?.getStringExtra("extraMonthlySavingsDepositOrderId") ?: ""
                    )

                    // Approval passes the resolved ids to `DialogConfirmAction` with selector 2.
                    showListDialogWithDefaults(
                            context = fragment.requireContext(),
                            optionsListAdapter = adapter,
                            titleText = R.string.generic_empty.toOakTextOrEmpty(),
                            approveText = R.string.generic_approve.toOakTextOrEmpty(),
                            failOnApproveError = false,
                            cancelText = R.string.generic_cancel.toOakTextOrEmpty(),
                            onApprovePressedFunction = DialogConfirmAction(2, fragment, data)
                    ).show()

                }
            }

            else -> {
                // The factory is scoped to the nav graph's back-stack entry, so view models it
                // creates live as long as that graph. `getBackStackEntry` throws if the graph is
                // not on the back stack.
                val graphId = R.id.monthlySavings2NavGraphId
                return BaseSavedStateViewModelFactory<Any>(
                        NavHostFragment.findNavController(fragment).getBackStackEntry(graphId),
                        FactoryParamHolder(10)
                )
            }
        }
        // Selectors 0–3 return `Unit`, whose value carries no information for the caller.
        return Unit
    }
}
