/*
 * Builds the key-customer application screen and keeps it in step with KeyCustomerViewModel.
 * onViewCreated sets up the toolbar and a list of fixed items, and wires taps to
 * viewModel.dispatch with KeyCustomerAction values. It then collects the view model state for the
 * lifetime of the view. Each emission redraws the apply button and the loading indicator, and
 * reacts to the one-shot flags showDialog, formError and attachmentState. After reacting to each
 * flag it dispatches the matching Reset action, so a later emission does not repeat the reaction.
 * The binding exists only between onViewCreated and onDestroyView, so every use of it goes through
 * a safe call.
 */
package se.belleto.calritix.feature.salesandservices.udf

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.openAttachment
import se.belleto.calritix.core.ui.extensions.setupTitleAndNavigation
import se.belleto.calritix.feature.salesandservices.KeyCustomerFragmentArgs
import se.belleto.calritix.feature.salesandservices.components.CrmPdfSection
import se.belleto.calritix.feature.salesandservices.components.FormSwitchItem
import se.belleto.calritix.feature.salesandservices.databinding.FragmentKeyCustomerBinding
import se.belleto.calritix.feature.salesandservices.extensions.showNotAccessibleDialog
import se.belleto.calritix.feature.salesandservices.udf.viewmodel.AttachmentState
import se.belleto.calritix.feature.salesandservices.udf.viewmodel.KeyCustomerAction
import se.belleto.calritix.feature.salesandservices.udf.viewmodel.KeyCustomerViewModel
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class KeyCustomerFragment : Fragment(R.layout.fragment_key_customer) {

	private val navArgs by navArgs<KeyCustomerFragmentArgs>()

	private val viewModel by viewModels<KeyCustomerViewModel>()
	/**
	 * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no views after its
	 * view is gone. Code that runs from the state collector reads it with ?. for that reason.
	 */
	private var binding: FragmentKeyCustomerBinding? = null

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding = FragmentKeyCustomerBinding.bind(view)
		// The navigation icon and the cancel menu item both pop the back stack, so either one
		// leaves the screen the same way.
		binding?.toolbar?.apply {
			setupTitleAndNavigation(
				OakText(R.string.customer_service_key_customer_form_title)
			) { _, _ ->
				findNavController().popBackStack()
			}
			inflateMenu(R.menu.menu_cancel_button)
			setOnMenuItemClickListener {
				findNavController().popBackStack()
				// Returning true tells the toolbar that the menu click was handled.
				true
			}
		}

		binding?.recyclerView?.apply {
			val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
				// The flag switches only the description and subtitle texts between the new and
				// old strings. The other items are the same in both cases.
				val hasNewDesign = featureFlags.isEnabled("sb-6475_KeyCustomerNewText")
				val pageTitle = OakPageTitleItem(OakText(R.string.nyckelKund_title))
				val description = OakCopyTextItem(OakText(if (hasNewDesign) R.string.nyckelKund_content else R.string.nyckelKund_old_content))

				val subtitle = OakCopyTextItem(
					text = OakText(if (hasNewDesign) R.string.nyckelKund_subcontent else R.string.nyckelKund_old_subcontent),
					textConfig = OakCopyTextConfig(
						typography = OakCopyTypography.C2,
						color = OakCopyColor.BROWN_MEDIUM
					)
				)
				val pdfHeader = OakHeaderItem(OakText(R.string.nyckelKund_document_title))

				val linkItem = OakLinkItem(
					linkType = OakLink.LinkType.INTERNAL,
					linkText = OakText(R.string.nyckelKund_details_help_area_label),
					actionHandler = {
						viewModel.dispatch(KeyCustomerAction.OpenHelpArea)
					}
				)

				val doubleSpace = OakSpaceItem(OakSpacingSize.DOUBLE)
				val switchText = getString(R.string.nyckelkund_switch_text)
				// The switch's checked state is read from viewModel.state.value only once, when
				// the list is built. Later toggles go to the view model as SwitchValueChanged, and
				// this item is not rebuilt from state afterwards.
				val formSwitchItem =
					FormSwitchItem(switchText, { enabled ->
						viewModel.dispatch(KeyCustomerAction.SwitchValueChanged(enabled))
					}, viewModel.state.value.enabled)
				val spaceItem = OakSpaceItem(OakSpacingSize.TRIPLE)
				val bottomSpace = OakSpaceItem(OakSpacingSize.DOUBLE)
				O(
					listOf(
						pageTitle,
						description,
						subtitle,
						pdfHeader,
						crmPdfSection,
						linkItem,
						doubleSpace,
						formSwitchItem,
						spaceItem,
						buttonSection,
						bottomSpace
					)
				)
			}
			adapter = groupAdapter
		}
		// crmPdfSection is the same instance placed in the list above. Tapping the PDF row asks
		// the view model to download the terms; the result comes back through attachmentState in
		// collectState.
		crmPdfSection.addPdfItem(
			getString(R.string.nyckelKund_pdf_title),
			getString(R.string.nyckelKund_pdf_version)
		) { _, _ ->
			viewModel.dispatch(KeyCustomerAction.DownloadTermsAndConditions)
		}
		// Launching in the view lifecycle's scope stops collection when the view is destroyed,
		// which matches the binding being nulled in onDestroyView.
		viewLifecycleOwner.lifecycleScope.launch {
			collectState()
		}
	}

	/**
	 * Although these are declared below onViewCreated, property initializers run when the fragment
	 * is constructed, so both sections exist before onViewCreated uses them.
	 */
	private val crmPdfSection = CrmPdfSection()
	private val buttonSection = Section()


	private suspend fun collectState() {
		viewModel.state.collect {
			// The button is rebuilt on every emission so that isEnabled follows state.enabled. Its
			// id is a fixed hash of a layout and a string resource, so Groupie's diff treats it as
			// the same item each time and rebinds it instead of replacing it.
			buttonSection.update(
				listOf(
					OakButtonItem(
						buttonStyle = Button.SIGN,
						buttonText = OakText(R.string.nyckelKund_apply),
						isEnabled = it.enabled,
						actionHandler = {
							viewModel.dispatch(KeyCustomerAction.SubmitForm)
						},
						id = Objects.hash(R.layout.oak_button_item_layout, R.string.nyckelKund_apply).toLong(),
					)
				),
				true
			)
			binding?.loadingIndicator?.let { loadingIndicator ->
				loadingIndicator.isVisible = it.showLoading
			}
			// showDialog is cleared right after the dialog is shown by dispatching
			// ResetFormSubmitted. Otherwise the next emission would open a second dialog. Because
			// isCancelable is false, back presses and outside taps do not close the dialog, and
			// confirming it pops this screen.
			if (it.showDialog) {
				val dialogFragment = OakConfirmationDialog.newInstanceWithDefaults(
					title = OakText(R.string.nyckelKund_confirm_title),
					subtitle = OakText(R.string.nyckelKund_confirm_sub_title),
					eyebrow = OakText(""),
					body = OakText(R.string.nyckelKund_confirm_content),
					secondaryButtonText = OakText(R.string.nyckelKund_dismiss)
				).apply {
					isCancelable = false
					show(this@KeyCustomerFragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
					confirmListener = { _, _ ->
						this@KeyCustomerFragment.findNavController().popBackStack()
					}
				}

				viewModel.dispatch(KeyCustomerAction.ResetFormSubmitted)
			}
			// A null code shows the generic message, 403 shows the duplicate message, and any
			// other code, for example 500, shows the generic message. Afterwards ResetFormError
			// clears the error so it is handled only once.
			it.formError?.let { formError ->
				binding?.let { bind ->
					val errorBannerArea = bind.errorBannerArea
					errorBannerArea.isVisible = true
					val errorCode = formError.code
					if (errorCode == null) {
						errorBannerArea.messageText =
							OakText(R.string.nyckelKund_confirm_generic_error_message)
					} else {
						when (errorCode) {
							403 -> {
								errorBannerArea.messageText =
									OakText(R.string.nyckelKund_confirm_duplicate_error_message)
							}

							else -> {
								errorBannerArea.messageText =
									OakText(R.string.nyckelKund_confirm_generic_error_message)
							}
						}
					}
					// With accessibility services on, move to the top and focus the error banner
					activity?.let { activity ->
						if (activity.isAccessibilityEnabled()) {
							bind.recyclerView.t0(0)
							errorBannerArea.requestAccessibilityFocus()
						}
					}
				}
				viewModel.dispatch(KeyCustomerAction.ResetFormError)
			}

			// AttachmentReady opens the file and AttachmentError shows a network error dialog.
			// Both then dispatch ResetAttachment so that repeated emissions do not reopen the file
			// or the dialog. Any other attachment state leaves the screen unchanged.
			val attachmentState = it.attachmentState
			val resetAttachment = KeyCustomerAction.ResetAttachment
			if (attachmentState is AttachmentState.AttachmentReady) {
				openAttachment(attachmentState.attachment)
				viewModel.dispatch(resetAttachment)
			}
			if (attachmentState is AttachmentState.AttachmentError) {
				showNotAccessibleDialog(
					R.string.error_dialog_network_error_title,
					R.string.error_dialog_network_error_sending_request
				)
				viewModel.dispatch(resetAttachment)
			}
		}
	}

	override fun onDestroyView() {
		// The binding is dropped before super.onDestroyView, so nothing reaches destroyed views
		// through it.
		binding = null
		super.onDestroyView()
	}

}
