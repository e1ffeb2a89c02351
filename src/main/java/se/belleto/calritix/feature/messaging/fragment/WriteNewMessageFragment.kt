/*
 * Builds the screen for writing a new message or a reply as one RecyclerView list made of five
 * Groupie sections, in this fixed order: subject and recipient, message input, attachments, send
 * button, history. onViewCreated binds the view, fills the input, attachment and send sections
 * with their empty content, and then starts collecting the view model's ui state, history state
 * and navigation flows. Each ui state is drawn by handleUiState, which calls back into
 * updateMessageInput and updateAttachments. Picker results and the file-error dialog result come
 * back through fragment result listeners and are handed to the view model.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.cards.blockandreplace.addDivider
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.messaging.analytics.MessagingAnalytics
import se.belleto.calritix.feature.messaging.analytics.NewMessageStep
import se.belleto.calritix.feature.messaging.customitem.MessageTextInputListItem
import se.belleto.calritix.feature.messaging.databinding.FragmentWriteNewMessageBinding
import se.belleto.calritix.feature.messaging.extensions.getRelativeDateLabel
import se.belleto.calritix.feature.messaging.viewmodel.UploadedAttachment
import se.belleto.calritix.feature.messaging.viewmodel.WriteNewMessageUiState
import se.belleto.calritix.feature.messaging.viewmodel.WriteNewMessageViewModel
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakMessageItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakUploadItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import java.util.Objects

/**
 * The sections, adapter, args, binding and view model are public so that the handleUiState
 * extension in the same package can update them. The ManagedFragment contract is wired up in
 * onViewCreated and shows or hides loading through setLoadingVisible.
 */
class WriteNewMessageFragment : Fragment(R.layout.fragment_write_new_message), ManagedFragment {

    /**
     * The whole args object goes to the view model factory, assetId sets the toolbar title, and
     * handleUiState reads threadLink once the message is sent.
     */
    val args: WriteNewMessageFragmentArgs by navArgs()
    /**
     * Each section is replaced as a whole through update(list, true). The adapter shows the
     * sections in the order they are added below, so moving an add call moves that block on
     * screen.
     */
    val subjectSection = Section()
    val inputSection = Section()
    val attachmentSection = Section()
    val sendSection = Section()
    val historySection = Section()

    /**
     * Created with the fragment, not with the view, so the same adapter and sections survive view
     * recreation and are attached again to each new RecyclerView.
     */
    val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(subjectSection)
        add(inputSection)
        add(attachmentSection)
        add(sendSection)
        add(historySection)
    }

    /**
     * Created lazily on first access, so args must be readable by then. Within onViewCreated, the
     * first access comes from setupManagedFragment.
     */
    val viewModel: WriteNewMessageViewModel by viewModels {
        WriteNewMessageViewModel.Factory(args)
    }

    /**
     * Registered as a field initializer, which runs while the fragment is constructed, as
     * registerForActivityResult requires. The intent it launches comes from
     * attachFileSelectionPressed, and the raw ActivityResult is passed on untouched.
     */
    val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.handleActivityResult(result)
        }

    /**
     * Non-null only between onViewCreated and onDestroyView. Every use goes through ?., so calls
     * made without a view do nothing.
     */
    var binding: FragmentWriteNewMessageBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before binding is set. setLoadingVisible does nothing until the binding exists.
        setupManagedFragment(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        binding = FragmentWriteNewMessageBinding.bind(view).apply {
            recyclerView.adapter = adapter
            // The toolbar may be absent from the layout. With an assetId of 42 the title reads
            // "42"; without one it falls back to the generic write-message title.
            appBar.toolbar?.run {
                title = args.assetId?.toString() ?: getString(R.string.messaging_write_message_title)
                setNavigationIcon(R.drawable.oak_ic_close)
                // Leaves the screen without sending. The close icon replaces the default back
                // arrow.
                setNavigationOnClickListener { findNavController().navigateUp() }
            }
        }

        // A null state means no input error and, for attachments, the "no document added" row.
        // This gives the list content before the first state arrives.
        updateMessageInput(null)
        updateAttachments(null)
        // Built once and never rebuilt from state. A click only asks the view model to send, and
        // any validation result comes back as errors in the ui state.
        sendSection.update(
            listOf(
                OakSpaceItem(OakSpacingSize.QUAD),
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(getString(R.string.messaging_write_message_menu_send)),
                    onClick = {
                        viewModel.createAndSendMessage()
                    }
                )
            ), true
        )

        // Started after the static sections exist, so the first emitted state updates sections
        // that are already in the adapter.
        observeUiState()

        observeMessageHistoryState()

        // The key must be the same string the subject picker sets its result with, or this
        // listener never fires.
        setFragmentResultListener("messageSubjectPickerRequestKey") { _: String, bundle: Bundle ->
            viewModel.onSubjectPickerResult(bundle)
            // The picker is left open by itself; its result closes it.
            findNavController().popBackStack(R.id.write_new_message_fragment, false)
        }

        setFragmentResultListener("messageRecipientRequestKey") { _: String, bundle: Bundle ->
            viewModel.onRecipientPickerResult(bundle)
            // popBackStack with inclusive false removes every destination above this fragment but
            // keeps it, so the picker and anything it opened are closed together.
            findNavController().popBackStack(R.id.write_new_message_fragment, false)
        }

        // The pickers and a message of the history, as the view model asks.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so the collection ends when the view is
            // destroyed. Each emitted direction is navigated to in turn.
            viewModel.navigation.collect { findNavController().navigate(it) }
        }

        // The file error dialog shown by handleUiState sends this key when it is answered. The
        // error is then cleared in the view model.
        setFragmentResultListener(DIALOG_REQ_FILE_ATTACHMENT_ERROR) { _: String, _: Bundle ->
            viewModel.clearFileValidationError()
        }

        // onViewCreated runs again whenever the view is recreated, for example when coming back
        // from the back stack. Both the page view and the start step are then tracked again.
        AdobeTracker.track(AdobePage("messaging/start-new-message"))
        AdobeTracker.track(
            MessagingAnalytics.toAdobeEvent(
                step = NewMessageStep.NewMessageStart(
                    pageName = "start-new-message",
                    subSection = "new-message",
                    step = AdobeStep.Start()
                )
            )
        )
    }

    /**
     * Called through ManagedFragment. It has no effect while there is no binding.
     */
    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * onEach followed by an empty collect works the same as collect { handleUiState(it) }. Every
     * emitted state rebuilds the sections, and the collection runs until the view is destroyed.
     */
    private fun observeUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.onEach {
                handleUiState(it)
            }.collect()
        }
    }

    /**
     * messageHistoryState only triggers the update; the rows come from
     * uiState.value.messageHistory. An empty history leaves the section as it was, without
     * clearing it. Each message becomes a divider plus a read message row, so two messages give a
     * spacer, a header, four items, a closing divider and a spacer, which is eight items. A
     * message with no sent date gets an empty date label.
     */
    private fun observeMessageHistoryState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.messageHistoryState.collect {
                if (viewModel.uiState.value.messageHistory.isNotEmpty()) {
                    historySection.update(
                        mutableListOf<Item<*>>(
                            OakSpaceItem(OakSpacingSize.TRIPLE),
                            OakHeaderItem(
                                title = OakText(getString(R.string.messaging_new_message_history)),
                            ),
                            *viewModel.uiState.value.messageHistory.map { details ->
                                listOf(
                                    OakFullBleedDividerItem(),
                                    OakMessageItem(
                                        firstLineConfig = OakMessageItem.TextConfig(
                                            text = OakText(details.fromName)
                                        ),
                                        dateConfig = OakTextConfig(
                                            OakText(details.sent?.let { date ->
                                                getRelativeDateLabel(context, date)
                                            }),
                                            null
                                        ),
                                        type = OakMessageItem.Type.READ,
                                        hasAttachment = details.attachment != null,
                                        onClickListener = {
                                            viewModel.messageClicked(messageId = details.id)
                                        }
                                    )
                                )
                            }.flatten().toTypedArray(),
                            OakFullBleedDividerItem(),
                            OakSpaceItem(OakSpacingSize.DOUBLE)
                        ), true
                    )
                }
            }
        }
    }

    /**
     * An error is shown only when the state has a messageError and the view model's text is still
     * null or empty. Re-rendering with the same error after the user has typed therefore shows
     * none. initialText comes from the view model, so the rebuilt item keeps what was typed.
     */
    fun updateMessageInput(uiState: WriteNewMessageUiState?) {
        inputSection.update(
            listOf(
                OakSpaceItem(OakSpacingSize.TRIPLE),
                MessageTextInputListItem(
                    hint = getString(R.string.messaging_new_message_input_hint),
                    helperText = getString(R.string.messaging_new_message_input_helper_text),
                    error = if (uiState?.messageError != null &&
                        viewModel.messageText.isNullOrEmpty()
                    ) {
                        getString(R.string.messaging_new_message_input_empty_error)
                    } else {
                        null
                    },
                    initialText = viewModel.messageText,
                    onTextChanged = { text ->
                        viewModel.updateMessageText(text)
                    },
                )
            ), true
        )
    }

    /**
     * The header and its action are always present. The action launches the file picker only when
     * attachFileSelectionPressed returns an intent; a null return launches nothing.
     */
    fun updateAttachments(state: WriteNewMessageUiState?) {
        val items = mutableListOf<Item<*>>(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakHeaderActionItem(
                headerText = OakText(getString(R.string.messaging_document_header)),
                actionText = OakText(getString(R.string.messaging_document_header_action)),
                onClickListener = {
                    viewModel.attachFileSelectionPressed()?.let { activityResultLauncher.launch(it) }
                }
            )
        )

        // With a null state, isNullOrEmpty is true, so a null state goes to the else branch just
        // like an empty list does.
        if (!state?.attachments.isNullOrEmpty()) {
            items.addDivider()
            // Each attachment gives an upload row plus a divider, so three attachments add six
            // items. An isUploading of null counts as uploaded. The row id is Objects.hash(name,
            // id) widened to Long, which gives Groupie the same id for the same attachment across
            // updates.
            state?.attachments?.flatMap { item: UploadedAttachment ->
                listOf(
                    OakUploadItem(
                        textConfig = OakUploadItem.TextConfig(
                            headerText = OakText(item.name)
                        ),
                        uploadState = if (item.isUploading == true)
                            viewModel.uploadingStateData
                        else
                            viewModel.uploadedStateData,
                        actionConfig = OakUploadItem.ActionConfig(
                            text = OakText(getString(R.string.messaging_new_message_delete_attachment)),
                            actionClickListener = {
                                viewModel.deleteAttachmentPressed(item)
                            }
                        ),
                        onClickListener = {
                            viewModel.attachmentClicked(item)
                        },
                        id = Objects.hash(
                            item.name,
                            item.id
                        ).toLong()
                    ),
                    OakFullBleedDividerItem()
                )
            }?.let { items.addAll(it) }
        } else {
            // With no attachments, one divider and an informational row stand in for the list.
            items.add(
                OakFullBleedDividerItem(),
            )
            items.add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(getString(R.string.messaging_no_document_added_info)), null)
                )
            )
        }
        // Replaces the whole section with move detection on, even when nothing changed.
        attachmentSection.update(items, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from keeping the destroyed view. The adapter and
        // sections stay on the fragment and are reused for the next view.
        binding = null
    }

    /**
     * Adds a spacer and a prominent attention box only when the state has an out-of-office
     * message; otherwise the list is left unchanged. As a member extension it needs the fragment
     * as a receiver, which handleUiState provides.
     */
    fun MutableList<Item<*>>.addOutOfOfficeItem(state: WriteNewMessageUiState) {
        if (state.outOfOfficeMessage != null)
            addAll(
                mutableListOf(
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakAttentionLargeItem(
                        variant = OakAttention.Variant.PROMINENT,
                        messageTextConfig = OakTextConfig(
                            OakText(R.string.messaging_new_message_out_of_office_title),
                            null
                        ),
                        supportingTextConfig = OakTextConfig(
                            OakText(state.outOfOfficeMessage),
                            null
                        ),
                    )
                )
            )
    }

    companion object {
        /**
         * The same key links the dialog created in handleUiState with the listener registered in
         * onViewCreated.
         */
        const val DIALOG_REQ_FILE_ATTACHMENT_ERROR = "dialogFileAttachmentError"
    }

}
