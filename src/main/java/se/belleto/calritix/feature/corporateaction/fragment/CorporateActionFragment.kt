/*
 * Shows one corporate action event for the account in the navigation arguments, and lets the user
 * answer it, change the answer or remove it. On view creation it asks the view model to fetch the
 * event and attaches four sections (error, header, application, footer) to one Groupie adapter. It
 * then collects two flows in the view's lifecycle scope: state, which rebuilds each section's
 * items, and one-shot effects, which open dialogs, screens or another activity. Actions coming
 * from the sections pass through handleAction, which wraps them in the access-right dialog before
 * the view model receives them. A retry after a network error repeats the first fetch.
 */
package se.belleto.calritix.feature.corporateaction.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Group
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.corporateaction.ui.Action
import se.belleto.calritix.feature.corporateaction.ui.ApplicationSection
import se.belleto.calritix.feature.corporateaction.ui.CorporateActionViewModel
import se.belleto.calritix.feature.corporateaction.ui.Effect
import se.belleto.calritix.feature.corporateaction.ui.ErrorSection
import se.belleto.calritix.feature.corporateaction.ui.FooterSection
import se.belleto.calritix.feature.corporateaction.ui.HeaderSection
import se.belleto.calritix.savingsinvestments.extensions.format
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextRes
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateActionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ElectionOptionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ElectionType
import se.belleto.calritix.savingsinvestments.ui.showAccessRightDialog
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakButtonConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Implementing NetworkErrorDialogHost supplies onRetry, which requests the fetch again.
 */
class CorporateActionFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar),
    NetworkErrorDialogHost {
	/**
	 * The account in these arguments builds the view model and fills the deposit intent.
	 */
	private val navArgs: CorporateActionFragmentArgs by navArgs()

	/**
	 * navArgs is read inside the factory, so it is only touched when viewModel is first used,
	 * after the fragment has its arguments.
	 */
	private val viewModel: CorporateActionViewModel by viewModels(
		factoryProducer = {
			CorporateActionViewModel.Factory(navArgs.account)
		}
	)

	/**
	 * The sections are fields, not view-bound objects, so their items and input fields outlive a
	 * recreated view and are refilled from state.
	 */
	private val errorSection = ErrorSection()
	private val headerSection = HeaderSection(::handleAction)
	/**
	 * The first five callbacks receive ready-made actions. The sixth takes none and builds
	 * OnDepositMoneyClicked itself; all six go through handleAction.
	 */
	private val applicationSection = ApplicationSection(
		::handleAction,
		::handleAction,
		::handleAction,
		::handleAction,
		::handleAction,
		{ handleAction(Action.OnDepositMoneyClicked) }
	)
	/**
	 * Respond sends a RespondCorporateAction built with its default arguments, and remove sends
	 * RemoveAnswerClicked, both through the access-right check.
	 */
	private val footerSection = FooterSection(
		{ handleAction(Action.RespondCorporateAction()) },
		{ handleAction(Action.RemoveAnswerClicked) }
	)

	// Checks the account's access rights before the action is passed on to the view model.
	internal fun handleAction(action: Action) {
		// Permissions come from the current state snapshot and may be null before loading. Nulls
		// are passed on unchanged, together with the lambda that forwards the action.
		val permissions = viewModel.state.value.permissions
		showAccessRightDialog(
			requireContext(),
			permissions?.hasAccess,
			permissions?.accessRights
		) { viewModel.onAction(action) }
	}

	override fun onPause() {
		InstrumentationCallbacks.m(this, 2)
		super.onPause()
	}

	override fun onResume() {
		InstrumentationCallbacks.m(this, 3)
		super.onResume()
	}

	override fun onStart() {
		InstrumentationCallbacks.m(this, 0)
		super.onStart()
	}

	override fun onStop() {
		InstrumentationCallbacks.m(this, 1)
		super.onStop()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The fetch is requested on every view creation, so a recreated view fetches again while
		// the view model and its state are kept.
		viewModel.onAction(Action.FetchCorporateAction)

		// The order of the sections sets the order on screen. Each section later replaces only its
		// own items.
		val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
			add(errorSection)
			add(headerSection)
			add(applicationSection)
			add(footerSection)
		}

		val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

		binding.recyclerView.adapter = groupAdapter

		// State is collected in a child coroutine so that effects can be collected at the same
		// time. Both collections end when the view's lifecycle scope is cancelled.
		viewLifecycleOwner.lifecycleScope.launch {
			launch { collectState(binding) }
			collectEffect()
		}
	}

	private suspend fun collectEffect() {
		viewModel.effect.collect { effect ->
			when (effect) {
				// This fragment is passed as the dialog's host.
				Effect.NetworkError -> showNetworkErrorDialog(childFragmentManager, this)
				is Effect.NavigateToReadMore -> {
					// The full, untruncated offer description is handed to the detail screen.
					navigateTo(
						CorporateActionFragmentDirections.ToCorporateActionEventDetailFragment(
							effect.offerDescription
						)
					)
				}
				is Effect.ConfirmationPage -> {
					val standardElection = effect.election
					val type = standardElection.optionType
					// When the election has no option type, no confirmation dialog is shown at
					// all.
					if (type != null) {
						val dialogMessage =
							if (type != ElectionOptionType.REJECT && type != ElectionOptionType.NOT_PARTICIPATE) {
								val message = effect.message
								// Each count is converted with toInt before it is put into its
								// string resource.
								val renderedRightsAmount = effect.nrOfRights?.let { nrOfRights ->
									getString(
										R.string.corporate_action_confirmation_page_nr_of_rights,
										nrOfRights.toInt().toString()
									)
								}

								val renderedNonSubscribedInstruments =
									effect.nrToOversubscribe?.let { quantity ->
										getString(
											R.string.corporate_action_confirmation_page_nr_to_oversubscribe,
											quantity.toInt().toString()
										)
									}

								// The total amount is inserted into the text as it arrives, with
								// no formatting here.
								val renderedAmountSubscription = effect.totalAmount?.let { amountDue ->
									getString(R.string.corporate_action_confirmation_page_total_amount, amountDue)
								}

								val corporateActionType = effect.corporateActionType
								// Tender and takeover show the election description and then the
								// rights text with the message on one line. When
								// renderedRightsAmount or message is null, that part is left
								// out.
								if (corporateActionType != CorporateActionType.TENDER && corporateActionType != CorporateActionType.TAKEOVER) {
									// Other event types list message, rights, oversubscription
									// count and total amount, one per line, skipping nulls; with
									// only a message and a total the dialog has two lines.
									listOfNotNull(
										message,
										renderedRightsAmount,
										renderedNonSubscribedInstruments,
										renderedAmountSubscription
									)
								} else {
									// When rights text and message are both null, the joined
									// string is empty and becomes null, so only the description
									// line is left.
									listOfNotNull(
										standardElection.description,
										listOfNotNull(renderedRightsAmount, message).joinToString("  ").ifEmpty { null }
									)
								}.joinToString("\n")
							} else {
								getString(R.string.corporate_action_confirmation_not_participate_message)
							}

						val dialog = OakConfirmationDialog.newInstanceWithDefaults(
							OakText(R.string.corporate_action_response_sent),
							dialogMessage.toOakText(),
							OakText(),
							OakText(R.string.corporate_action_view_answered)
						)
						// The dialog cannot be dismissed without confirming. Confirming pops this
						// screen off the back stack; as its activity's start it closes the activity,
						// back to the corporate actions.
						dialog.isCancelable = false
						dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
							if (findNavController().previousBackStackEntry == null) requireActivity().finish()
							else findNavController().popBackStack()
						}
						// The dialog is shown on the parent's fragment manager under a fixed tag.
						dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
					}
				}
				Effect.ShowRemoveAnswerDialog -> {
					// The positive button sends SendAnswerRemovalRequest straight to the view
					// model, without the access-right check in handleAction; cancel only
					// dismisses.
					AlertDialog.Builder(
						requireContext(),
						R.style.OakAlertDialogTheme
					).apply {
						setTitle(R.string.corporate_action_remove_answer)
						setMessage(R.string.corporate_action_remove_response_dialog_message)
						setPositiveButton(R.string.generic_remove) { _, _ ->
							viewModel.onAction(Action.SendAnswerRemovalRequest)
						}
						setNegativeButton(R.string.generic_cancel) { _, _ -> }
					}.show()
				}
				is Effect.ShowCorporateActionHelpBottomSheet -> {
					// No bottom sheet opens when the effect carries no corporate action type.
					effect.corporateActionType?.let { corporateActionType ->
						CorporateActionHelpBottomSheet(corporateActionType)
							.show(
								parentFragmentManager,
								"corporate_action_help_bottom_sheet"
							)
					}
				}
				// Confirming sends OnDepositMoneyClicked directly to the view model; the deposit
				// itself follows through the NavigateToDepositMoney effect.
				Effect.ShowExceedingAvailableCashDialog -> {
					AlertDialog.Builder(
						requireContext(),
						R.style.OakAlertDialogTheme
					).apply {
						setTitle(R.string.corporate_action_deposit_money_dialog_title)
						setMessage(R.string.corporate_action_deposit_money_dialog_message)
						setPositiveButton(R.string.sni_generic_deposit_to_account) { _, _ ->
							viewModel.onAction(Action.OnDepositMoneyClicked)
						}
						setNegativeButton(R.string.generic_cancel) { _, _ -> }
					}.show()
				}
				Effect.NavigateToDepositMoney -> {
					// Opens the account's page, whose "Sätt in pengar" deposits to its cash
					// account, as a separate activity.
					val depositMoneyIntent = SavingsInvestmentsNavigation.createSavingsInvestmentAccountIntent(
						requireContext(),
						navArgs.account.accountName,
						navArgs.account.accountId,
						null,
						navArgs.account.accountNumber,
						0
					)
					// The account page opens as a new activity, and this fragment stays below it.
					startActivity(depositMoneyIntent)
				}
			}
		}
	}

	private suspend fun collectState(binding: FragmentRecyclerViewWithToolbarBinding) {
		// While loading, only the indicator changes, so the items already shown stay visible until
		// loading ends.
		viewModel.state.collect { state ->
			val amount = state.amount
			val errors = state.errors
			val model = state.uiModel

			binding.loadingIndicator.visibility = if (state.isLoading) View.VISIBLE else View.GONE

			if (!state.isLoading) {
				// Each error becomes one error banner, and the list scrolls to the top so the
				// banners come into view.
				if (errors.isNotEmpty()) {
					if (errors.isEmpty()) {
						errorSection.clear()
					} else {
						errorSection.update(
							errors.map { error ->
								val message = (error as? RemoteGeneralError)?.message
								val text = if (error is LocalGeneralError) {
									OakText(error.message)
								} else if (message != null) {
									OakText(message)
								} else {
									OakText(R.string.network_unknown_internal_error)
								}
								OakBannerItem(OakBanner.OakBannerType.ERROR, messageText = text)
							},
							true
						)
					}
					binding.recyclerView.scrollToPosition(0)
				} else {
					// Banners from an earlier emission are removed once an emission arrives with
					// no errors.
					errorSection.clear()
				}

				// Without a ui model only the error section changes; header, application and
				// footer keep their last items.
				if (model != null) {
					showContent(binding, state, model, amount)
				}
			}
		}
	}

	/**
	 * Rebuilds the header, application and footer items from one state and ui model, then sets the
	 * toolbar title. The quantity and oversubscribe inputs belong to the application section and
	 * are reused across calls, so their text persists unless it is cleared here.
	 */
	private fun showContent(
		binding: FragmentRecyclerViewWithToolbarBinding,
		state: se.belleto.calritix.feature.corporateaction.ui.State,
		model: se.belleto.calritix.feature.corporateaction.ui.CorporateActionUiModel,
		amount: se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount?
	) {
		val lastDayToRespond = model.lastDayToRespond
		val elections = model.elections
		val offerDescription = model.offerDescription
		val corporateActionType = model.corporateActionType
		val company = model.company
		val summary = state.summary

		// The information area is only created once and kept by the header section.
		if (headerSection.informationAreaItem == null) {
			// The company name is formatted into this message only on that first build; later
			// emissions do not change it.
			headerSection.informationAreaItem = OakInformationAreaItem(
				R.string.corporate_action_important_title.toOakTextRes(),
				ResourcesUtil.getFormattedString(R.string.corporate_action_important_message, company).toOakText()
			)
		}

		val headerItems = buildList<Group> {
			add(OakPageTitleItem(model.instrumentName))
			add(OakSpaceItem(OakSpacingSize.DEFAULT))
			add(OakBodyHeaderItem(R.string.corporate_action_about_the_event.toOakTextRes()))
			// A description longer than 250 characters shows substring(0..250), which is 251
			// characters, plus "...", followed by a read-more link. A 300-character text therefore
			// shows characters 0 to 250.
			if (offerDescription.length > 250) {
				add(OakCopyTextItem("${offerDescription.substring(0..250)}...".toOakText()))
				add(
					OakLinkItem(
						OakLink.LinkType.INTERNAL,
						OakText(R.string.corporate_action_read_more),
						{ headerSection.onAction(Action.OnReadMoreClicked(model.offerDescription)) }
					)
				)
				add(OakSpaceItem(OakSpacingSize.DEFAULT))
			} else {
				add(OakCopyTextItem(offerDescription.toOakText()))
			}
			add(OakFullBleedDividerItem())
			add(OakSpaceItem(OakSpacingSize.DEFAULT))
			// The third line appears only when the state has a summary. It shows the trading power
			// with two decimals, or a dash when format returns null.
			add(
				OakListItem(
					firstLineConfig = TextConfig(
						OakText(R.string.corporate_action_account),
						maxLines = MaxLinesConfig(Int.MAX_VALUE)
					),
					secondLineConfig = TextConfig(
						OakText(model.accountName),
						maxLines = MaxLinesConfig(Int.MAX_VALUE)
					),
					thirdLineConfig = summary?.let {
						TextConfig(
							OakText(
								ResourcesUtil.getFormattedString(
									R.string.corporate_action_to_trade_for,
									format(it.tradingPower?.value, 2) ?: "—"
								)
							),
							maxLines = MaxLinesConfig(Int.MAX_VALUE)
						)
					}
				).withFormattedDescription()
			)
			add(
				OakDenseListItem(
					R.string.corporate_action_available_rights.toOakTextRes(),
					model.availableRights.toOakText()
				)
			)
			// The price per share row exists only for rights exercise events.
			if (corporateActionType == CorporateActionType.RIGHTS_EXERCISE) {
				add(
					OakDenseListItem(
						OakText(R.string.corporate_action_price_per_share),
						OakText(model.pricePerShare)
					)
				)
			}
			add(
				OakDenseListItem(
					model.detailLabel.toOakText(),
					model.detailValue.toOakText()
				)
			)
			add(OakSpaceItem(OakSpacingSize.DEFAULT))
			add(OakFullBleedDividerItem())
		}
		headerSection.update(headerItems, true)

		val amountValue = amount?.value
		// The reminder and the total-amount block below exist only when the state carries an
		// amount value. Both show the same amount, with two decimals and its currency.
		val ringFencingReminder = if (amountValue != null) {
			requireContext().getString(
				R.string.corporate_action_ring_fencing_reminder,
				"${format(amountValue.toDouble(), 2)} ${model.currency}",
				model.paymentDeadline
			)
		} else {
			null
		}

		val selectedElection = state.selectedElection
		val isOversubscribeChecked = state.isOversubscribeChecked
		val fieldErrors = state.fieldErrors
		// The section owns this input, so typed text and any error set on it survive between
		// rebuilds.
		val quantityInput = applicationSection.quantityInput

		val applicationItems = buildList<Group> {
			if (elections.isNotEmpty()) {
				// Only the first field error for "quantity" is applied.
				val quantityError = fieldErrors.firstOrNull { it.field == "quantity" }
				if (quantityError != null) {
					val errorText = OakText(quantityError.message.toString())
					val text = errorText.text
					// Plain text is used when the OakText holds it; otherwise its resource id is
					// passed.
					if (text != null) {
						quantityInput.setErrorText(text)
					} else {
						quantityInput.setErrorText(errorText.textRes)
					}
				}

				val electionItems = applicationSection.electionItems
				add(OakSpaceItem(OakSpacingSize.DOUBLE))
				val previousElection = model.previousElection
				// With an earlier answer, only that election is listed, marked as selected,
				// followed by the units given then, and no inputs are offered.
				if (previousElection != null) {
					add(OakHeaderItem(R.string.corporate_action_previous_choice_header.toOakTextRes()))
					applicationSection.updateElections(listOf(previousElection), previousElection)
					addAll(electionItems.values)
					// Unit counts are converted with toInt before formatting, as in the
					// confirmation dialog.
					model.unitsToParticipate?.let { units ->
						add(
							OakDenseListItem(
								R.string.corporate_action_units_to_participate_with.toOakTextRes(),
								ResourcesUtil.getFormattedString(
									R.string.generic_number_of_items_short,
									units.toInt().toString()
								).toOakText()
							)
						)
					}
					model.unitsToOversubscribe?.let { units ->
						add(
							OakDenseListItem(
								OakText(R.string.corporate_action_units_to_oversubscribe),
								ResourcesUtil.getFormattedString(
									R.string.generic_number_of_items_short,
									units.toInt().toString()
								).toOakText()
							)
						)
					}
				} else {
					val oversubscribeInput = applicationSection.oversubscribeInput
					add(OakHeaderItem(R.string.corporate_action_respond_to_the_event.toOakTextRes()))
					// Fixed elections take no quantity, so both inputs are emptied before the
					// elections are redrawn.
					if (selectedElection?.electionType == ElectionType.FIXED) {
						quantityInput.text = ""
						oversubscribeInput.text = ""
					}
					applicationSection.updateElections(elections, selectedElection)
					addAll(electionItems.values)
					// The quantity field appears only for a selected, non-fixed election.
					// Oversubscription appears only for the partial over-subscribable type.
					if (selectedElection != null && selectedElection.electionType != ElectionType.FIXED) {
						add(quantityInput)
						if (selectedElection.electionType == ElectionType.PARTIAL_OVER_SUBSCRIBABLE_INSTRUMENT) {
							add(
								OakSelectionItem(
									selectionConfig = SelectionConfig(
										SelectionType.LEFT_CHECKBOX,
										isOversubscribeChecked,
										true
									) { checked ->
										applicationSection.onOversubscribeCheckedChange(Action.HasCheckedOversubscribe(checked))
									},
									firstLineConfig = TextConfig(
										OakText(R.string.corporate_action_i_want_to_oversubscribe),
										maxLines = MaxLinesConfig(Int.MAX_VALUE)
									)
								)
							)
							add(
								OakLinkItem(
									OakLink.LinkType.HELP,
									OakText(R.string.corporate_action_what_is_oversubscribe),
									{ applicationSection.onHelpClick(Action.OnHelpOversubscriptionClick(model.corporateActionType)) }
								)
							)
							// Unchecking empties the oversubscribe text, so the hidden field keeps
							// no value.
							if (isOversubscribeChecked) {
								add(oversubscribeInput)
							} else {
								oversubscribeInput.text = ""
							}
						}
					}
					// Tender and takeover get a help link that sends the same
					// OnHelpOversubscriptionClick action as the oversubscribe link; only its label
					// differs.
					if (corporateActionType == CorporateActionType.TENDER || corporateActionType == CorporateActionType.TAKEOVER) {
						add(
							OakLinkItem(
								OakLink.LinkType.HELP,
								OakText(R.string.corporate_action_how_should_i_answer_title),
								{ applicationSection.onHelpClick(Action.OnHelpOversubscriptionClick(model.corporateActionType)) }
							)
						)
					}
				}
			}
			// This block does not depend on elections or the deadline: it appears whenever the
			// state has an amount value.
			if (ringFencingReminder != null) {
				add(OakSpaceItem(OakSpacingSize.DEFAULT))
				add(
					OakSectionSummaryItem(
						OakText(R.string.corporate_action_total_amount),
						OakText(amount.formatAmount())
					)
				)
				add(OakSpaceItem(OakSpacingSize.DEFAULT))
				val variant = OakAttention.Variant.PROMINENT
				// The item id is hashed from the section class name, a layout id and the variant,
				// so it is identical on every rebuild and the item is not seen as new.
				add(
					OakAttentionLargeItem(
						variant,
						OakTextConfig(OakText(R.string.corporate_action_required_amount_reminder), null),
						OakTextConfig(ringFencingReminder.toOakText(), null),
						OakButtonConfig(
							OakTextConfig(
								OakText(R.string.sni_generic_label_deposit),
								OakText(R.string.sni_generic_label_deposit)
							),
							applicationSection.onDepositClick
						),
						itemId = Objects.hash(
							ApplicationSection::class.simpleName,
							R.layout.oak_attention_dense_item,
							variant
						).toLong()
					)
				)
			}
		}
		applicationSection.update(applicationItems, true)

		val footerItems = buildList<Group> {
			// Controls appear only when there are elections and today is not after
			// lastDayToRespond, so the last day itself still counts. LocalDate.parse expects ISO
			// yyyy-MM-dd and throws on any other format.
			if (elections.isNotEmpty() && !LocalDate.now().isAfter(LocalDate.parse(lastDayToRespond))) {
				add(OakSpaceItem(OakSpacingSize.DOUBLE))
				// An answered event offers the change text and a remove button; an unanswered one
				// offers only the sign button to respond.
				if (model.previousElection != null) {
					add(
						OakCopyTextItem(
							ResourcesUtil.getFormattedString(
								R.string.corporate_action_you_can_change_your_response,
								company
							).toOakText()
						)
					)
					add(OakSpaceItem(OakSpacingSize.DEFAULT))
					add(
						OakButtonItem(
							Button.TEXT,
							R.string.corporate_action_remove_answer.toOakTextRes(),
							footerSection.onRemoveAnswerClick
						)
					)
				} else {
					add(
						OakButtonItem(
							Button.SIGN,
							R.string.corporate_action_respond.toOakTextRes(),
							footerSection.onRespondClick
						)
					)
				}
				add(OakSpaceItem(OakSpacingSize.QUAD))
			}
		}
		footerSection.update(footerItems, true)

		// The title uses the same condition as the footer: respond while answering is open,
		// read-more otherwise.
		val titleRes = if (elections.isNotEmpty() && !LocalDate.now().isAfter(LocalDate.parse(lastDayToRespond))) {
			R.string.corporate_action_respond_to_an_event
		} else {
			R.string.corporate_action_read_more
		}
		// The toolbar's navigation click goes to the activity's back handling.
		binding.toolbar.setupToolbar(OakText(titleRes)) { requireActivity().onBackPressed() }
	}

	override fun onRetry() {
		// This is the same fetch that onViewCreated requests.
		viewModel.onAction(Action.FetchCorporateAction)
	}
}
