/*
 * Draws one WriteNewMessageUiState onto the fragment, in this order: the subject and recipient
 * section, the sent confirmation dialog, the message input error, the file error dialog, the
 * accessibility scroll, the history and finally the attachments. As an extension of
 * WriteNewMessageFragment it reaches the fragment's public sections, args, binding and view model
 * directly. The fragment calls it for every state it collects, so sections are rebuilt from the
 * whole state each time, while the file error dialog is guarded by its tag.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import java.util.Objects
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.messaging.customitem.MessageTextInputListItem
import se.belleto.calritix.feature.messaging.extensions.getRelativeDateLabel
import se.belleto.calritix.feature.messaging.viewmodel.FileValidationError
import se.belleto.calritix.feature.messaging.viewmodel.WriteNewMessageUiState
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakMessageItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.sparbankerna.calritix.R

/**
 * Inside with(state), bare names such as recipients or subjectError are state properties, while
 * getString, viewModel and the sections resolve to the fragment.
 */
fun WriteNewMessageFragment.handleUiState(state: WriteNewMessageUiState) = with(state) {
    // When recipients is null and the history is empty, the subject section is not touched, so it
    // keeps whatever it showed before.
    if (recipients != null || messageHistory.isNotEmpty()) {
        subjectSection.update(
            mutableListOf<Item<*>>(
                OakSpaceItem(OakSpacingSize.TRIPLE),
            ).apply {
                // With a history present, the recipient is fixed to the sender of the first
                // history message and no subject picker is offered.
                if (messageHistory.isNotEmpty()) {
                    add(
                        OakSubHeaderItem(
                            value = OakText(getString(R.string.messaging_recipient)),
                        ),
                    )
                    add(OakFullBleedDividerItem())
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(messageHistory.firstOrNull()?.fromName), null)
                        )
                    )
                    add(OakFullBleedDividerItem())
                    addOutOfOfficeItem(state)
                } else {
                    // Without a history, the subject picker shows the chosen subject or a prompt.
                    // Its error text appears only while subjectError is set.
                    add(
                        OakPickerItem(
                            title = OakText(getString(R.string.messaging_subject)),
                            subtitleConfig = TextConfig(OakText(
                                subject?.subject ?: getString(R.string.messaging_select_subject))),
                            errorMessageConfig = if (subjectError != null) {
                                TextConfig(OakText(getString(R.string.messaging_new_message_topic_empty_error)))
                            } else {
                                null
                            },
                            onClick = {
                                viewModel.subjectPickerClicked(state)
                            },
                        ),
                    )

                    // Recipient rows appear only once a subject is chosen. With two recipients for
                    // the subject a recipient picker is shown; with one or none, a fixed row shows
                    // recipient?.name, which may be empty.
                    if (subject != null) {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        if (subject.recipients.size > 1) {
                            add(
                                OakPickerItem(
                                    title = OakText(getString(R.string.messaging_recipient)),
                                    subtitleConfig = TextConfig(OakText(
                                        recipient?.name ?: getString(R.string.messaging_choose_recipient))),
                                    errorMessageConfig = if (recipientError != null) {
                                        TextConfig(OakText(getString(R.string.messaging_new_message_recipient_empty_error)))
                                    } else {
                                        null
                                    },
                                    onClick = {
                                        viewModel.recipientPickerClicked(state)
                                    },
                                )
                            )
                        } else {
                            add(
                                OakListItem(
                                    firstLineConfig = TextConfig(OakText(getString(R.string.messaging_recipient)), null),
                                    secondLineConfig = TextConfig(OakText(recipient?.name), null),
                                )
                            )
                        }

                        // The out-of-office notice follows the recipient row in both the reply and
                        // the new-message layouts.
                        addOutOfOfficeItem(state)
                    }
                }
            }, true
        )
    }
    // Inside run, this is the confirmation text, which becomes the dialog title. The subtitle is
    // the response time description, if there is one.
    confirmationMessage?.run {
        val newMessageConfirmationDialog = OakConfirmationDialog.newInstanceWithText(
            title = OakText(this),
            subtitle = OakText(responseTime?.description),
            contentTitle = OakText(),
            content = OakText(),
            // An empty button text would hide the dialog's only button (it can't be cancelled).
            buttonText = OakText(R.string.oak_generic_done),
            feedbackConfiguration = null
        )
            .apply {
                // Because the dialog cannot be cancelled, its only way out is the done button
                // handled below.
                isCancelable = false
                // The listener closes the dialog, signals a completed reply when this screen was
                // opened with a threadLink, and pops this screen.
                confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                    dismiss()
                    // A reply also closes the thread it answered (its listener in setupResultListeners).
                    if (args.threadLink != null) this@handleUiState.setFragmentResult("replyToMessageCompleted", Bundle())
                    // this@handleUiState is needed because inside apply the bare receiver is the
                    // dialog, which is also a Fragment and also has findNavController and
                    // setFragmentResult.
                    this@handleUiState.findNavController().popBackStack()
                }
            }
        newMessageConfirmationDialog
            .show(childFragmentManager, "OAK_CONFIRMATION_DIALOG")
        // Tracked each time a state carrying a confirmationMessage is handled.
        AdobeTracker.track(AdobePage("messaging/complete-confirmation"))
    }

    // The input section is rebuilt only when the state carries a message error; otherwise the item
    // already in the section is kept as it is.
    if (messageError != null)
        updateMessageInput(state)

    // Each validation error maps to its own string. The size and count errors put maxSize or
    // maxCount into the text, so a maxCount of 5 shows 5 in the message.
    fileValidationError?.run {
        val message = when (this) {
            is FileValidationError.FileNameValidationError -> getString(
                R.string.messaging_new_message_file_name_error
            )

            is FileValidationError.FileSizeValidationError -> getString(
                R.string.messaging_new_message_file_size_error,
                maxSize
            )

            is FileValidationError.FileFormatValidationError -> getString(
                R.string.messaging_new_message_file_format_error
            )

            is FileValidationError.FileAttachmentCountExceededError -> getString(
                R.string.messaging_new_message_attachment_count_exceeded,
                maxCount
            )
        }

        // If a dialog with this tag is already in the parent fragment manager, no second one is
        // added. The dialog's answer returns under DIALOG_REQ_FILE_ATTACHMENT_ERROR to the
        // listener in onViewCreated.
        if (parentFragmentManager.findFragmentByTag("javaClass") == null) {
            AlertDialogFragment.newInstance(
                title = OakText(getString(R.string.messaging_new_message_file_error_dialog_title)),
                message = OakText(message),
                positiveButtonText = OakText(getString(R.string.generic_ok)),
                requestKey = WriteNewMessageFragment.DIALOG_REQ_FILE_ATTACHMENT_ERROR
            ).show(parentFragmentManager, "javaClass")
        }
    }

    // With accessibility enabled, move to the first item that shows an error
    if (scrollToError) {
        // This applies only when accessibility is enabled and a binding exists; otherwise the
        // scroll request is ignored.
        if (requireContext().isAccessibilityEnabled()) {
            binding?.run {
                val groupAdapter = recyclerView.adapter as? GroupAdapter<*>
                if (groupAdapter != null) {
                    // Indexes run over the flattened items of all sections in adapter order. An
                    // error counts for a picker with error text or for a message input with an
                    // error.
                    for (index in 0 until groupAdapter.itemCount) {
                        val item = groupAdapter.getItem(index)
                        val hasError = when (item) {
                            is OakPickerItem -> item.errorMessageConfig?.text != null
                            is MessageTextInputListItem -> item.error != null
                            else -> false
                        }
                        if (hasError) {
                            // Runs 500 ms later, after this call has returned. It scrolls to the
                            // stored position and rebinds that item.
                            recyclerView.postDelayed(
                                {
                                    recyclerView.scrollToPosition(index)
                                    groupAdapter.notifyItemChanged(index)
                                },
                                500L
                            )
                            // Only the first item with an error is scrolled to.
                            break
                        }
                    }
                }
            }
        }
    }

    // The same history rows are also built by the fragment's messageHistoryState collector. An
    // empty history leaves the section unchanged.
    if (messageHistory.isNotEmpty())
        historySection.update(
            mutableListOf<Item<*>>(
                OakSpaceItem(OakSpacingSize.TRIPLE),
                OakHeaderItem(
                    title = OakText(getString(R.string.messaging_new_message_history)),
                ),
                *messageHistory.map { details ->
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
                                viewModel.messageClicked(details.id)
                            }
                        )
                    )
                }.flatten().toTypedArray(),
                OakFullBleedDividerItem(),
                OakSpaceItem(OakSpacingSize.DOUBLE)
            ), true
        )
    // Rebuilt last, for every state, from the state's attachments.
    updateAttachments(state)
}
