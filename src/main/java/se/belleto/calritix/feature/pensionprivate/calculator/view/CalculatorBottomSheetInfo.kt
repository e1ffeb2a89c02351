/*
 * A bottom sheet that shows a fixed, scrollable explanation of collective agreements and of state,
 * occupational and personal pension, built only from string resources. onCreateView inflates a
 * layout whose root onViewCreated then treats as a RecyclerView. onViewCreated fills a group
 * adapter with a spacer, headers, four bullets and body text items, then attaches it with a
 * vertical linear layout manager. onResume reports the screen to analytics separately from
 * building the content.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CalculatorBottomSheetInfo(
) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false so the fragment framework adds the view itself, and the layout's
        // root must be a RecyclerView because onViewCreated casts it.
        return LayoutInflater.from(context)
            .inflate(
                R.layout.ui_calculator_bottom_sheet_info,
                container,
                false
            )
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so coming back to the sheet logs the
        // screen again.
        Analytics.trackScreen("pension/calculator/collective-agreement-info")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the inflated layout's root is ever changed to
        // anything other than a RecyclerView.
        val recyclerView = view as RecyclerView
        val groupAdapter = GroupAdapter<GroupieViewHolder>()

        // The four bullet configs differ only in their string resource; all share the same bullet
        // color resource.
        val firstBullet = OakBulletConfig(
            text = OakText(text = R.string.calculator_bottom_sheet_first_bullet),
            bulletRes = R.color.oak_base_orange_50_swedbankorange
        )
        val secondBullet = OakBulletConfig(
            text = OakText(text = R.string.calculator_bottom_sheet_second_bullet),
            bulletRes = R.color.oak_base_orange_50_swedbankorange
        )
        val thirdBullet = OakBulletConfig(
            text = OakText(text = R.string.calculator_bottom_sheet_third_bullet),
            bulletRes = R.color.oak_base_orange_50_swedbankorange
        )
        val fourthBullet = OakBulletConfig(
            text = OakText(text = R.string.calculator_bottom_sheet_fourth_bullet),
            bulletRes = R.color.oak_base_orange_50_swedbankorange
        )

        // List order is display order: spacer, agreements header with its four bullets, then a
        // header and body pair for each of state, occupational and personal pension.
        groupAdapter.update(
            listOf<Group>(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakBodyHeaderItem(R.string.calculator_bottom_sheet_collective_agreements_title_text),
                OakBulletItem(bulletConfig = firstBullet),
                OakBulletItem(bulletConfig = secondBullet),
                OakBulletItem(bulletConfig = thirdBullet),
                OakBulletItem(bulletConfig = fourthBullet),
                OakBodyHeaderItem(R.string.calculator_state_pension_title_text),
                OakCopyTextItem(OakText(R.string.calculator_state_pension_description_text)),
                OakBodyHeaderItem(R.string.calculator_occupational_pension_title_text),
                OakCopyTextItem(OakText(R.string.calculator_occupational_pension_description_text)),
                OakBodyHeaderItem(R.string.calculator_personal_pension_title_text),
                OakCopyTextItem(
                    OakText(R.string.calculator_personal_pension_description_text)
                )
            )
        )

        // A RecyclerView without a layout manager lays out no children, so both assignments are
        // needed for anything to show.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = groupAdapter
    }

    companion object
}
