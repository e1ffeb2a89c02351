/*
 * Shows a fixed, read-only info page about saving a buffer. onViewCreated sets the toolbar title,
 * then fills a MoreAboutBufferAdapter with string-resource items and attaches it to the page's
 * list, so the text can change only through resources.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class SavingsGoalMoreAboutBufferFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbarAction(OakText(R.string.sni_savings_goal_more_about_buffer_title), null)

        // Without the list view the page keeps only its toolbar.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) ?: return
        // Items show in the order they are added, so moving an add call moves that text on screen.
        val adapter = MoreAboutBufferAdapter().apply {
            // A double spacer comes before the first header.
            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            add(OakHeaderItem(R.string.sni_savings_goal_more_about_buffer_how_much_header))
            add(OakCopyTextItem(OakText(R.string.sni_savings_goal_more_about_buffer_how_much_copy)))
            // The subheader introduces the four bullets that follow it.
            add(OakBodyHeaderItem(R.string.sni_savings_goal_more_about_buffer_how_much_subheader))
            add(OakBulletItem(OakText(R.string.sni_savings_goal_more_about_buffer_how_much_bullet_1)))
            add(OakBulletItem(OakText(R.string.sni_savings_goal_more_about_buffer_how_much_bullet_2)))
            add(OakBulletItem(OakText(R.string.sni_savings_goal_more_about_buffer_how_much_bullet_3)))
            add(OakBulletItem(OakText(R.string.sni_savings_goal_more_about_buffer_how_much_bullet_4)))

            // This section and the last one each have only a header and one copy text, with no
            // bullets.
            add(OakHeaderItem(R.string.sni_savings_goal_more_about_buffer_where_to_save_header))
            add(OakCopyTextItem(OakText(R.string.sni_savings_goal_more_about_buffer_where_to_save_copy)))

            add(OakHeaderItem(R.string.sni_savings_goal_more_about_buffer_what_is_a_buffer_header))
            add(OakCopyTextItem(OakText(R.string.sni_savings_goal_more_about_buffer_what_is_a_buffer_copy)))
        }
        recyclerView.adapter = adapter
    }
}
