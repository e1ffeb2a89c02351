/*
 * Renders each DetailsState emitted by the details view model onto the screen. For every state it
 * sets the loading indicator, rebuilds the fragment's shared Section from the act when one is
 * present, and then handles a ready PDF attachment. The list is built top to bottom: an optional
 * revoked banner, the act's details, the grantor taken from the current session, the holders, the
 * document link and, for active acts only, a revoke button. Clicks on those items dispatch actions
 * to the same view model, and the states that result come back through emit.
 */
package se.belleto.calritix.powerofattorney

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.showPdf
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.powerofattorney.PoaDetailFragment.Companion.insertDash
import se.belleto.calritix.powerofattorney.extensions.showAlertDialog
import se.belleto.calritix.powerofattorney.model.PoAStatusEnum
import se.belleto.calritix.powerofattorney.viewmodel.AttachmentState
import se.belleto.calritix.powerofattorney.viewmodel.DetailsState
import se.belleto.calritix.powerofattorney.viewmodel.PoaAction
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class StateCollector(
    private val binding: FragmentRecyclerViewWithToolbarBinding,
    private val fragment: PoaDetailFragment,
): FlowCollector<DetailsState> {
    override suspend fun emit(value: DetailsState) {
        // The indicator follows isLoading on every emission, whether or not the list below is
        // rebuilt.
        binding.loadingIndicator.isVisible = value.isLoading

        // A state without an act leaves the list as it was, so loading states keep the previous
        // content on screen. When an act is present, the whole list is rebuilt and handed to the
        // section, which diffs it against the current items; the true argument turns on move
        // detection.
        value.act?.let { act ->
            fragment.section.update(buildList {
                // Statuses are compared by display name, not by enum identity. A revoked act gets
                // a prominent banner whose supporting text is formatted with its revoked date.
                if (act.status.displayName == PoAStatusEnum.REVOKED.displayName) {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakAttentionLargeItem(
                            variant = OakAttention.Variant.PROMINENT,
                            messageTextConfig = OakTextConfig(OakText(R.string.power_of_attorney_details_screen_power_of_attorney_is_revoked_text), null),
                            supportingTextConfig = OakTextConfig(
                                OakText(
                                    fragment.getString(
                                        R.string.power_of_attorney_details_screen_power_of_attorney_is_revoked_supporting_text,
                                        act.revokedDate
                                    )
                                ),
                                null
                            ),
                        ).formatContentDescription(FormatterConfigs(null))
                    )
                }

                // Details
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(
                    OakHeaderItem(
                        title = OakText(R.string.power_of_attorney_details_screen_details_text),
                    )
                )
                add(
                    OakDenseListItem(
                        titleTextConfig = OakTextConfig(
                            text = OakText(R.string.power_of_attorney_details_screen_status_text),
                            null
                        ),
                        valueTextConfig = ValueTextConfig(
                            textConfig = OakTextConfig(
                                text = OakText(act.status.displayName),
                                null
                            )
                        ),
                    )
                )
                add(
                    OakDenseListItem(
                        titleTextConfig = OakTextConfig(
                            text = OakText(R.string.power_of_attorney_details_screen_valid_from_text),
                            null
                        ),
                        valueTextConfig = ValueTextConfig(
                            textConfig = OakTextConfig(
                                text = OakText(act.validFrom),
                                null
                            )
                        ),
                    ).formatContentDescription(FormatterConfigs(null))
                )

                add(
                    OakDenseListItem(
                        titleTextConfig = OakTextConfig(
                            text = OakText(
                                if (act.status.displayName == PoAStatusEnum.REVOKED.displayName) {
                                    R.string.power_of_attorney_details_screen_original_end_date_text
                                } else {
                                    R.string.power_of_attorney_details_screen_valid_until_text
                                }
                            ),
                            null
                        ),
                        valueTextConfig = ValueTextConfig(
                            textConfig = OakTextConfig(
                                text = OakText(
                                    // "9999-12-31" marks a power of attorney without an end date
                                    if (act.validUntil == "9999-12-31") {
                                        fragment.getString(R.string.power_of_attorney_details_screen_indefinitely_status_text)
                                    } else {
                                        act.validUntil
                                    }
                                ),
                                null
                            )
                        ),
                    ).formatContentDescription(FormatterConfigs(null))
                )

                // Grantor
                val session = sessionStore.currentSession()
                // The grantor row comes from the current session, not from the act, so it shows
                // the session's name and personal number.
                val personalNumber = session.ssn
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(
                    OakHeaderItem(
                        title = OakText(R.string.power_of_attorney_details_screen_poa_grantor_text),
                    )
                )
                add(
                    OakDenseListItem(
                        titleTextConfig = OakTextConfig(
                            text = OakText(session.name),
                            null
                        ),
                        valueTextConfig = ValueTextConfig(
                            textConfig = OakTextConfig(
                                text = OakText(
                                    when {
                                        // Both 10- and 12-character numbers get a dash before
                                        // their last four characters, so "123456789012" becomes
                                        // "12345678-9012". A null number, or one of any other
                                        // length, is shown unchanged.
                                        personalNumber != null && personalNumber.length == 10 -> personalNumber.insertDash(10)
                                        personalNumber != null && personalNumber.length == 12 -> personalNumber.insertDash(12)
                                        else -> personalNumber
                                    }
                                ),
                                null
                            )
                        ),
                    ).formatContentDescription(FormatterConfigs(null))
                )

                // Holders
                act.holders?.let { holders ->
                    if (holders.isNotEmpty()) {
                        // Only a non-empty holder list adds this block, and no individual holders
                        // are listed. The header text is formatted with the holder count, for
                        // example 2 for two holders.
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(
                            OakHeaderItem(
                                title = OakText(
                                    fragment.getString(
                                        R.string.power_of_attorney_details_screen_poa_holder_text,
                                        holders.size
                                    )
                                ),
                            )
                        )
                        add(
                            OakCopyTextItem(
                                text = OakText(R.string.power_of_attorney_details_screen_poa_holder_details_text)
                            )
                        )
                    }
                }

                // Document
                act.id?.let { id ->
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    // Without an act id there is nothing to download, so the whole document block
                    // is left out.
                    add(
                        OakHeaderItem(
                            title = OakText(R.string.power_of_attorney_details_screen_document_text),
                        )
                    )
                    add(OakFullBleedDividerItem())
                    // Tapping the row asks the view model to download this act's attachment. The
                    // file comes back as AttachmentReady in a later state and is opened at the end
                    // of emit.
                    add(
                        OakListItem(
                            leftDrawable = R.drawable.oak_ic_pdf,
                            firstLineConfig = TextConfig(text = OakText(R.string.power_of_attorney_details_screen_show_document_text), null),
                            onItemClick = {
                                fragment.viewModel.dispatch(PoaAction.DownloadAttachment(id))
                            }
                        ).formatContentDescription(FormatterConfigs(null))
                    )
                }

                // The revoke button appears only for active acts, and its click dispatches
                // RevokeClicked.
                if (act.status.displayName == PoAStatusEnum.ACTIVE.displayName) {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakButtonItem(
                            button = Button.TEXT,
                            text = OakText(R.string.power_of_attorney_details_screen_power_of_attorney_revoked_button_text),
                            onClick = {
                                fragment.viewModel.dispatch(PoaAction.RevokeClicked)
                            }
                        )
                    )
                }
            }, true)
        }

        // Only AttachmentReady needs handling here; every other attachment state passes through
        // with no effect.
        when (value.attachmentState) {
            is AttachmentState.AttachmentReady -> {
                val file = value.attachmentState.file
                // Opening the PDF can fail, for example when no app can display it. Any Throwable
                // is caught and shown as the no-PDF-reader dialog. If the fragment has no context,
                // nothing is opened and no dialog appears.
                try {
                    fragment.context?.let { file.showPdf(it) }
                } catch (e: Throwable) {
                    fragment.showAlertDialog(
                        message = fragment.getString(R.string.error_no_pdf_reader),
                        title = fragment.getString(R.string.error_no_pdf_reader_title)
                    )
                }
                // The state is reset whether opening succeeded or failed, so the same ready state
                // cannot open the file again on the next emission.
                fragment.viewModel.dispatch(PoaAction.ResetAttachmentState)
            }
            else -> {}
        }
    }
}
