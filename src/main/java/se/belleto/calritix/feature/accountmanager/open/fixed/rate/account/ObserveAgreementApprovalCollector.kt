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
import se.belleto.calritix.ui.utils.OakText

import textconfig.toOakMaxTextConfig

/**
 * Rebuilds the approval checkboxes on each emission; values must be ApprovedTermsData or the cast
 * throws ClassCastException.
 */
internal class ObserveAgreementApprovalCollector<T>(
    private val fragment: VerifyAndApproveFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        value as ApprovedTermsData
        fragment.approvalSection.update(
            buildList<Group> {
                add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                add(OakHeaderItem(R.string.ptr_confirm_and_accept_terms))
                add(OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        selectionType = SelectionType.LEFT_CHECKBOX,
                        isSelected = value.checkbox1Accepted,
                        callback = { fragment.viewModel.acceptCheckBox1(it as OakSelectionItem) }
                    ),
                    primaryString = R.string.ptr_approve_terms_checkbox1_text.toOakMaxTextConfig(),
                ))
                    add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
                add(OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        selectionType = SelectionType.LEFT_CHECKBOX,
                        isSelected = value.checkbox2Accepted,
                        callback = { fragment.viewModel.acceptCheckBox2(it as OakSelectionItem) }
                    ),
                    primaryString = R.string.ptr_approve_terms_checkbox2_text.toOakMaxTextConfig()
                ))
                    add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
                add(OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        selectionType = SelectionType.LEFT_CHECKBOX,
                        isSelected = value.checkbox3Accepted,
                        callback = { fragment.viewModel.acceptCheckBox3(it as OakSelectionItem) }
                    ),
                    primaryString = R.string.ptr_approve_terms_checkbox3_text.toOakMaxTextConfig()
                ))

                // The error banner is the last item, so with accessibility on the list scrolls to
                // the end and focus moves to it.
                if (value.showError) {
                    add(OakBannerItem(
                        type = OakBanner.OakBannerType.ERROR,
                        text = OakText(R.string.ptr_terms_not_accepted_error)
                    ).also {
                        if (fragment.requireContext().isAccessibilityEnabled()) {
                            fragment.binding?.recyclerView?.let { recyclerView ->
                                recyclerView.invalidate()
                                recyclerView.post {
                                    recyclerView.smoothScrollToPosition(
                                        recyclerView.adapter?.itemCount?.minus(1)
                                            ?: 0
                                    )
                                    // The 350 ms delay gives the smooth scroll time to bind the
                                    // last view holder; before that
                                    // findViewHolderForAdapterPosition returns null and no focus
                                    // is set.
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
                            // With an empty or missing adapter this is -1.
                            val lastPosition = (recyclerView.adapter?.itemCount ?: 0) - 1
                            recyclerView.post {
                                recyclerView.smoothScrollToPosition(lastPosition)
                            }
                        }
                    }
                }
            },
            true
        )
    }

}
