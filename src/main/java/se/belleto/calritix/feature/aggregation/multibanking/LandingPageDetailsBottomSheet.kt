/*
 * Shows a bottom sheet with a fixed, read-only list of onboarding texts. The list holds a body
 * header, copy text, a detail header, three orange bullets and two closing texts, separated by
 * double spacing. The list of groups is built once, when the fragment is constructed. Each time
 * the view is created, that list is handed to a fresh Groupie adapter on a vertically stacked
 * recycler view. onCreateView must inflate the layout before onViewCreated looks up its children.
 */
package se.belleto.calritix.feature.aggregation.multibanking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * A bottom sheet that displays the details of the aggregation feature.
 */
internal class LandingPageDetailsBottomSheet : OakBottomSheetDialogFragment() {

    // The same space item instance is placed both at the top and before the closing texts
    private val items: List<Group> = OakSpaceItem(size = OakSpacingSize.DOUBLE).let { spaceItem ->
        listOf(
            spaceItem,
            OakBodyHeaderItem(OakText(R.string.aggregation_onboarding_details_body_header)),
            OakCopyTextItem(
                R.string.aggregation_onboarding_details_text,
                OakCopyTextConfig()
            ),
            OakDetailHeaderItem(OakText(R.string.aggregation_onboarding_details_detail_header)),
            OakBulletItem(
                OakBulletConfig(
                    text = OakText(R.string.aggregation_onboarding_details_bullet_text_1),
                    bullet = R.color.oak_base_orange_50_swedbankorange
                )
            ),
            OakBulletItem(
                OakBulletConfig(
                    text = OakText(R.string.aggregation_onboarding_details_bullet_text_2),
                    bullet = R.color.oak_base_orange_50_swedbankorange
                )
            ),
            OakBulletItem(
                OakBulletConfig(
                    text = OakText(R.string.aggregation_onboarding_details_bullet_text_3),
                    bullet = R.color.oak_base_orange_50_swedbankorange
                )
            ),
            spaceItem,
            OakCopyTextItem(R.string.aggregation_onboarding_details_text_1, OakCopyTextConfig()),
            OakCopyTextItem(R.string.aggregation_onboarding_details_text_2, OakCopyTextConfig()),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base implementation is still called, but its returned view is discarded in favour of
        // this sheet's own layout.
        super.onCreateView(inflater, container, savedInstanceState)
        // The container is passed only so the root gets proper layout parameters; attachToRoot is
        // false because the fragment framework attaches the returned view itself.
        return LayoutInflater.from(context).inflate(
            R.layout.aggregation_landing_page_details_bottom_sheet,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain both the recycler view and the drag handle
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.details_bottom_sheet_recycler_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.details_bottom_sheet_recycler_view)
            )
        // Each lookup fails at once with a NullPointerException naming the missing resource,
        // instead of failing later when the list is bound.
        ViewBindings.findChildViewById<BottomSheetDragHandleView>(view, R.id.drag_handler)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.drag_handler)
            )
        // The cast throws ClassCastException unless the layout's root is a LinearLayout, so the
        // root type is part of what this sheet requires of its layout.
        view as LinearLayout

        // LinearLayoutManager defaults to vertical orientation, so the groups appear top to bottom
        // in the order of items.
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A new adapter is created on every view creation, but it receives the same Group
        // instances from items, so recreating the view re-binds those objects rather than
        // rebuilding them.
        recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            addAll(items)
        }
    }

    companion object
}
