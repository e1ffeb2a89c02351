package se.belleto.calritix.feature.fundDetail.ui.adapter

import android.content.Context
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.belleto.calritix.savingsinvestments.ui.model.BottomSheetDialogType

/** The more-info tab of the fund page: the fund's facts, its links and its documents. */
class FundDetailsMoreInfoAdapter(
    val context: Context,
    val openPdf: (String?) -> Unit,
    val openWebView: (String) -> Unit,
    val openBottomSheet: (BottomSheetDialogType) -> Unit,
) : GroupAdapter<GroupieViewHolder>() {

    val fundInfoSection = Section()
    val linksSection = Section()
    val documentsSection = Section()

    fun setupSections() {
        add(fundInfoSection)
        add(linksSection)
        add(documentsSection)
    }
}
