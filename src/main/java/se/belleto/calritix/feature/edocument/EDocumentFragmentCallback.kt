/*
 * Fills e-document screens from observed values, and caseIndex picks how each value is handled.
 * Case 0 takes a details response and marks an unread document as read. It then builds a new
 * Groupie adapter with info rows for the document's non-empty fields and signing info, followed by
 * one item per known action, in a fixed order. Each button's listener gets its link, or the
 * response, and an index. The adapter and any ARCHIVE button are stored on the fragment, where the
 * details callback later removes that button. The other case applies a chosen document type and
 * navigates up; fragment and binding are cast per case, so each index needs matching arguments.
 */
package se.belleto.calritix.feature.edocument

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.edocument.service.EDocumentSearchKeyName
import se.belleto.calritix.feature.edocument.service.GetEDocumentDetailsResponse
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Callbacks of the e-document screens: case 0 builds the details list of [EDocumentDetailsFragment],
 * any other case handles the search key choice of [EDocumentTypeOfDocumentFragment].
 */
class EDocumentFragmentCallback(val caseIndex: Int, val fragment: Fragment, val binding: Any) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // These casts throw ClassCastException if case 0 is built with another fragment or
                // binding type.
                val fragment: EDocumentDetailsFragment = fragment as EDocumentDetailsFragment
                val binding: FragmentRecyclerViewBinding = binding as FragmentRecyclerViewBinding
                val recyclerView = binding.recyclerView
                // A null response leaves the list as it was.
                val response = value as GetEDocumentDetailsResponse?
                response?.let {
                    // markAsRead is called for each delivered response while the navigation
                    // argument says the document is unread.
                    val isUnread = fragment.args.eDocument.isUnread
                    val eDocument = fragment.args.eDocument
                    if (isUnread) {
                        fragment.eDocumentViewModel.markAsRead(eDocument)
                    }

                    // recyclerView is handled as nullable; without one the adapter is still built
                    // and stored but shown nowhere.
                    recyclerView?.let {
                        val layoutManager = LinearLayoutManager(fragment.context)
                        it.layoutManager = layoutManager
                    }

                    // A new adapter is built for every response rather than updating the old one,
                    // so the list holds only the latest response's actions.
                    val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()

                    // Each info row appears only for a non-null, non-empty field; the heading is
                    // shown under the amount label.
                    if (!eDocument.title.isNullOrEmpty()) {
                        EDocumentDetailsFragment.addInfoRow(adapter, R.string.edocument_details_document_label, eDocument.title)
                    }
                    if (!eDocument.creationDate.isNullOrEmpty()) {
                        EDocumentDetailsFragment.addInfoRow(adapter, R.string.generic_date, eDocument.creationDate)
                    }
                    if (!eDocument.type.isNullOrEmpty()) {
                        EDocumentDetailsFragment.addInfoRow(adapter, R.string.edocument_details_document_type_label, eDocument.type)
                    }
                    if (!eDocument.heading.isNullOrEmpty()) {
                        EDocumentDetailsFragment.addInfoRow(adapter, R.string.edocument_details_info_amount, eDocument.heading)
                    }
                    response.signingInfo?.let { info ->
                        var senderInfo = info.signerName
                        senderInfo += "\n" + info.signingDate
                        EDocumentDetailsFragment.addInfoRow(adapter, R.string.edocument_details_signed, senderInfo)
                    }
                    // A null action list counts as empty, leaving only info rows and spacing.
                    val actions = response.actions ?: listOf()

                    // Only the first action of each kind is used. Most kinds add nothing without a
                    // nextLink, while PAY and VIEW_SIGNING_DETAILS need no link.
                    actions.firstOrNull { it.action == "VIEW" }?.let {
                        val nextLink = it.nextLink
                        nextLink?.let { link ->
                            if (fragment.detailsViewModel.showFileTypeLabels()) {
                                fragment.addViewDocumentButton(
                                    adapter,
                                    link,
                                    R.string.edocument_details_view_document_pdf
                                )
                            } else {
                                fragment.addViewDocumentButton(
                                    adapter,
                                    link,
                                    R.string.edocument_details_view_document_label
                                )
                            }
                        }
                    }

                    // DOWNLOAD is checked separately from VIEW, so a response with both shows two
                    // buttons.
                    actions.firstOrNull { it.action == "DOWNLOAD" }?.let {
                        val nextLink = it.nextLink
                        nextLink?.let { link ->
                            if (fragment.detailsViewModel.showFileTypeLabels()) {
                                fragment.addDownloadDocumentButton(
                                    adapter,
                                    link,
                                    R.string.edocument_details_view_document_txt
                                )
                            } else {
                                fragment.addDownloadDocumentButton(
                                    adapter,
                                    link,
                                    R.string.edocument_details_view_document_label
                                )
                            }
                        }
                    }

                    // AddButtonClickListener gets the link and an index, 0 here; the others pass 1
                    // for archive, 2 ignore, 3 remove, 4 confirm and 5 reject.
                    actions.firstOrNull { it.action == "VIEW_LOAN" }?.let {
                        val nextLink = it.nextLink
                        nextLink?.let { link ->
                            adapter.add(
                                OakButtonItem(
                                    button = Button.SECONDARY,
                                    text = OakText(R.string.generic_show),
                                    onClick = AddButtonClickListener(fragment, link, 0)
                                )
                            )
                        }
                    }

                    actions.firstOrNull { it.action == "ARCHIVE" }?.let {
                        val nextLink = it.nextLink
                        nextLink?.let { link ->
                            val markAsReadButton = OakButtonItem(
                                button = Button.SECONDARY,
                                text = OakText(R.string.edocument_details_mark_as_read_button_label),
                                onClick = AddButtonClickListener(fragment, link, 1)
                            )
                            // The ARCHIVE button is kept on the fragment so the details callback
                            // can later remove it from groupAdapter.
                            fragment.markAsReadButton = markAsReadButton

                            adapter.add(markAsReadButton)
                        }
                    }

                    // The quad space separates the buttons above it from the PAY and later
                    // actions.
                    adapter.add(
                        OakSpaceItem(OakSpacingSize.QUAD)
                    )

                    actions.firstOrNull { it.action == "PAY" }?.let {
                        // PAY uses no link; ApproveEventHandler gets only the fragment and index
                        // 0, with index 1 used for the help link below.
                        adapter.add(
                            OakButtonItem(
                                button = Button.PRIMARY,
                                text = OakText(R.string.edocument_details_button_pay),
                                onClick = ApproveEventHandler(fragment, 0)
                            )
                        )
                    }

                    actions.firstOrNull { it.action == "IGNORE" }?.let {
                        val nextLink = it.nextLink
                        nextLink?.let { link ->
                            adapter.add(
                                OakButtonItem(
                                    button = Button.TEXT,
                                    text = OakText(R.string.edocument_details_button_ignore),
                                    onClick = AddButtonClickListener(fragment, link, 2)
                                )
                            )
                        }
                    }

                    actions.firstOrNull { it.action == "REMOVE" }?.let {
                        val nextLink = it.nextLink
                        nextLink?.let { link ->
                            adapter.add(
                                OakButtonItem(
                                    button = Button.TEXT,
                                    text = OakText(R.string.generic_remove),
                                    onClick = AddButtonClickListener(fragment, link, 3)
                                )
                            )
                        }
                    }

                    // isConfirmation becomes true only when CONFIRM has a link and the document
                    // type equals the confirmation type string of the current locale; it adds the
                    // help link after all buttons.
                    var isConfirmation = false
                    actions.firstOrNull { it.action == "CONFIRM" }?.let {
                        val nextLink = it.nextLink
                        nextLink?.let { link ->
                            adapter.add(
                                OakButtonItem(
                                    button = Button.PRIMARY,
                                    text = OakText(R.string.generic_confirm),
                                    onClick = AddButtonClickListener(fragment, link, 4)
                                )
                            )
                            isConfirmation = eDocument.type == fragment.getString(R.string.edocument_details_type_confirmation)
                        }
                    }

                    actions.firstOrNull { it.action == "REJECT" }?.let {
                        val nextLink = it.nextLink
                        nextLink?.let { link ->
                            adapter.add(
                                OakButtonItem(
                                    button = Button.TEXT,
                                    text = OakText(R.string.generic_reject),
                                    onClick = AddButtonClickListener(fragment, link, 5)
                                )
                            )
                        }
                    }

                    actions.firstOrNull { it.action == "VIEW_SIGNING_DETAILS" }?.let {
                        // The signing-details button gets the document and the whole response
                        // instead of a link.
                        adapter.add(
                            OakButtonItem(
                                button = Button.SECONDARY,
                                text = OakText(R.string.edocument_details_signing_details_button_label),
                                onClick = CheckedChangeListener(fragment, eDocument, response)
                            )
                        )
                    }

                    if (isConfirmation) {
                        adapter.add(
                            OakLinkItem(
                                linkType = OakLink.LinkType.HELP,
                                text = OakText(R.string.edocument_details_help_area_label),
                                onClick = ApproveEventHandler(fragment, 1)
                            )
                        )
                    }

                    adapter.add(
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                    )

                    // groupAdapter is assigned before it is attached, so the adapter the fragment
                    // holds is the one on screen.
                    fragment.groupAdapter = adapter
                    recyclerView?.let {
                        it.adapter = adapter
                        // The list is made visible only after all its items are added.
                        it.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                val fragment = fragment as EDocumentTypeOfDocumentFragment
                // In this case the binding argument carries the chosen search key.
                val key = binding as EDocumentSearchKeyName
                // A null value throws here, since the cast is to a non-null Boolean.
                if (value as Boolean) {
                    // Only true applies the key and goes back; false leaves the choice screen
                    // open.
                    fragment.viewModel.updateDocumentType(key)
                    NavHostFragment.findNavController(fragment).navigateUp()
                }
            }
        }
    }
}
