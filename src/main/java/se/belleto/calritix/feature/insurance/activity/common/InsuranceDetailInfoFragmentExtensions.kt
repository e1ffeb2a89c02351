/*
 * Fills InsuranceDetailInfoFragment's list from its detailData and ties its progress indicator to
 * the shared view model's isDownloading.
 */
package se.belleto.calritix.feature.insurance.activity.common

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Group
import se.belleto.calritix.feature.insurance.view.InsuranceCopyListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Fills the detail info page: the item's row with its value, then its explanation; the spinner
 * follows the shared view model's downloads.
 */
internal fun InsuranceDetailInfoFragment.observeViewModel(
    owner: LifecycleOwner,
    adapter: GroupAdapter<GroupieViewHolder>,
    commonViewModel: InsuranceCommonViewModel,
    @Suppress("UNUSED_PARAMETER") fragmentManager: FragmentManager,
) {
    // Registered before the data check, so the indicator follows downloads even when there is no
    // data; null counts as not downloading.
    commonViewModel.isDownloading.observe(owner) { setProgressVisible(it == true) }
    // Without data the adapter is left as it was.
    val data = detailData ?: return
    adapter.update(
        buildList<Group> {
            // The row appears only when there is a value; its label falls back to sectionTitle
            // when label is null.
            if (data.value != null) {
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(data.label ?: data.sectionTitle)),
                        rightValueConfig = ValueConfig(text = OakText(data.value)),
                    )
                )
            }
            // The explanation follows the row; with neither a value nor info the list becomes
            // empty.
            data.info?.let { add(InsuranceCopyListItem(OakText(it))) }
        }
    )
}
