package se.belleto.calritix.feature.fundDetail.ui.adapter

import android.content.Context
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.belleto.calritix.savingsinvestments.ui.model.BottomSheetDialogType

/**
 * The details tab of the fund page: history, fees, rating, trading information, placements and
 * other key figures, in that order; the fund page fills each section.
 */
class FundDetailsDetailsAdapter(
    val context: Context,
    val openBottomSheet: (BottomSheetDialogType) -> Unit,
) : GroupAdapter<GroupieViewHolder>() {

    /** A restricted fund shows fewer trading rows and placements. */
    var isRestricted = false

    val historySection = Section()
    val feesSection = Section()
    val ratingSection = Section()
    val tradingInfoSection = Section()
    val placementsSection = Section()
    val otherSection = Section()

    fun setupSections() {
        add(historySection)
        add(feesSection)
        add(ratingSection)
        add(tradingInfoSection)
        add(placementsSection)
        add(otherSection)
    }
}
