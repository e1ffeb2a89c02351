/*
 * Rebuilds the approval section of VerifyAndApproveFragment from each ApprovedTermsData emission:
 * a header, three left-checkbox rows and, when showError is set, an error banner. Each checkbox
 * row's secondary action calls VerifyAndApproveCallbacks with the fragment, that row's own number
 * and the negation of the box's state in this emission, so a tap asks for the opposite of what is
 * shown. When accessibility is on, it also scrolls the fragment's RecyclerView to the last adapter
 * item after the update, and in the error case moves focus to that item as well. The scroll needs
 * the fragment's binding, which is null after onDestroyView, and then the scroll is skipped.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import com.xwray.groupie.Group

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.ApprovedTermsData
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * One instance is created for each call to observeAgreementApproval, so it lives only as long as
 * that collection.
 */
internal class ObserveAgreementApprovalCollector<T>(
    private val fragment: VerifyAndApproveFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is not checked at the type level, but this cast makes a flow of any other type fail
        // with ClassCastException on its first emission.
        value as ApprovedTermsData
        // Passing true makes Groupie diff the new list against the current items with move
        // detection, so only rows that changed are notified.
        fragment.approvalSection.update(
            buildList<Group> {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakHeaderItem(R.string.ptr_confirm_and_accept_terms))
                // The lambda captures this emission's value: if checkbox1Accepted is false, a tap
                // passes true, and the row changes only when a new ApprovedTermsData arrives.
                add(OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        type = SelectionType.LEFT_CHECKBOX,
                        isSelected = value.checkbox1Accepted,
                    ),
                    firstLineConfig = TextConfig(OakText(R.string.ptr_approve_terms_checkbox1_text)),
                    onSecondaryAction = { VerifyAndApproveCallbacks(fragment, 3)(!value.checkbox1Accepted) }
                ))
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        type = SelectionType.LEFT_CHECKBOX,
                        isSelected = value.checkbox2Accepted,
                    ),
                    firstLineConfig = TextConfig(OakText(R.string.ptr_approve_terms_checkbox2_text)),
                    onSecondaryAction = { VerifyAndApproveCallbacks(fragment, 4)(!value.checkbox2Accepted) }
                ))
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        type = SelectionType.LEFT_CHECKBOX,
                        isSelected = value.checkbox3Accepted,
                    ),
                    firstLineConfig = TextConfig(OakText(R.string.ptr_approve_terms_checkbox3_text)),
                    onSecondaryAction = { VerifyAndApproveCallbacks(fragment, 5)(!value.checkbox3Accepted) }
                ))

                // The banner comes after the three checkboxes, so it is the last item of this
                // section.
                if (value.showError) {
                    add(OakBannerItem(
                        bannerType = OakBanner.OakBannerType.ERROR,
                        messageText = OakText(R.string.ptr_terms_not_accepted_error)
                    ).also {
                        // Scrolling and focusing happen only for accessibility users, so that the
                        // result of the failed approval is announced.
                        if (fragment.requireContext().isAccessibilityEnabled()) {
                            fragment.binding?.recyclerView?.let { recyclerView ->
                                recyclerView.invalidate()
                                // post defers the scroll until this emit has run update, so
                                // itemCount already includes the new items; with no adapter the
                                // position falls back to 0.
                                recyclerView.post {
                                    recyclerView.smoothScrollToPosition(
                                        recyclerView.adapter?.itemCount?.minus(1)
                                            ?: 0
                                    )
                                    // The 350 ms delay lets the smooth scroll lay out the target
                                    // row; if its view holder is still missing, the lookup returns
                                    // null and no focus is requested.
                                    recyclerView.postDelayed({
                                        (recyclerView.findViewHolderForAdapterPosition(
                                            recyclerView.adapter?.itemCount?.minus(1) ?: 0
                                        ))?.itemView?.requestFocus()
                                    }, 350)
                                }
                            }

                        }
                    })
                } else {
                    if (fragment.requireContext().isAccessibilityEnabled()) {
                        fragment.binding?.recyclerView?.let { recyclerView ->
                            recyclerView.invalidate()
                            recyclerView.post {
                                // With 12 items lastPosition is 11; with no items or no adapter it
                                // is -1, and the check below skips the scroll.
                                val lastPosition = (recyclerView.adapter?.itemCount ?: 0) - 1
                                if (lastPosition >= 0) {
                                    recyclerView.smoothScrollToPosition(lastPosition)
                                }
                            }
                        }
                    }
                }
            },
            true
        )
    }

}
