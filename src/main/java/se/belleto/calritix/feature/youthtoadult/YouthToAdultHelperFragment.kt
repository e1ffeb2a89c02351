/*
 * Shows help text in a bottom sheet: the root of the inflated layout is used as a RecyclerView and
 * filled through a Groupie adapter with items chosen by the topic string. Only
 * "protectYourselfAgainstFraud" yields content, a header and a description; a null or other topic
 * leaves the list empty.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Bottom sheet whose contents are chosen by helperTopic. The topic is kept in the arguments, so a
 * sheet rebuilt by the system shows the same contents again.
 */
class YouthToAdultHelperFragment() : OakBottomSheetDialogFragment() {

    /**
     * Puts the topic into the arguments, while the no-argument constructor remains for the system
     * to recreate the fragment.
     */
    constructor(helperTopic: String?) : this() {
        arguments = bundleOf("helperTopic" to helperTopic)
    }

    /**
     * Read from the arguments on each access; null when there are no arguments or no topic in
     * them.
     */
    private val helperTopic: String? get() = arguments?.getString("helperTopic")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.youth_to_adult_full_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = GroupAdapter<GroupieViewHolder>()
        (view as RecyclerView).adapter = adapter

        val items = mutableListOf<Item<*>>()

        when (helperTopic) {
            "protectYourselfAgainstFraud" -> {
                items.addAll(
                    listOf(
                        OakHeaderItem(OakText(R.string.youth_to_adult_contact_details_screen_helper_header_text)),
                        OakCopyTextItem(
                            text = OakText(R.string.youth_to_adult_contact_details_screen_helper_description_text)
                        )
                    )
                )
            }
        }

        adapter.update(items.toList())
    }
}
