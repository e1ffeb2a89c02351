/*
 * Shows one block of information text in a list, either embedded or as a dialog with a title and a
 * close button. The caller stores the title, the text and the back-button flag with putArguments.
 * The header config and onViewCreated read them back from the arguments, falling back to 0 or
 * false when they are absent. In dialog mode, back presses, cancelling and the close button all
 * dismiss it.
 */
package se.belleto.calritix.settings

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Renders a simple information area with a [OakInformationAreaItem] using [GroupAdapter].
 *
 * @see OakInformationAreaItem
 */
open class InformationAreaFragment : AwesomeFragment() {

    /**
     * One adapter serves every view the fragment creates and is reattached to each new
     * RecyclerView.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Outside dialog mode this override ignores the press.
     */
    override fun onBackPressed() {
        if (showsDialog) {
            dismiss()
        }
    }

    fun onCancelled() {
        if (showsDialog) {
            dismiss()
        }
    }

    final override fun getLayoutResId(): Int = R.layout.fragment_recycler_view

    fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        // Both lookups fall back to defaults when the bundle or the key is missing: no back button
        // and title resource 0.
        val showBackButton = arguments?.getBoolean(ARG_BACK_BUTTON_VISIBLE) ?: false
        val savedTitleRes = arguments?.getInt(ARG_TITLE_RES) ?: 0
        return FocusedHeader.FocusedHeaderConfig(
            savedTitleRes,
            showBackButton,
            true
        )
    }

    fun showsFocusedHeader(): Boolean = true

    /** Creates arguments for this fragment */
    fun putArguments(
        @StringRes titleRes: Int,
        @StringRes infoTextRes: Int,
        backButtonVisible: Boolean,
    ) {
        // Replaces any earlier arguments as a whole, so all three values must be passed together.
        // Call it before the view is created, because onViewCreated reads the info text from here.
        val args = bundleOf(
            ARG_BACK_BUTTON_VISIBLE to backButtonVisible,
            ARG_TITLE_RES to titleRes,
            ARG_INFO_TEXT_RES to infoTextRes
        )
        arguments = args
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val manager = LinearLayoutManager(view.context)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = manager
            adapter = this@InformationAreaFragment.adapter
        }
        // The adapter is a property, so it is cleared before items are added on every view
        // creation.
        adapter.clear()
        // Items go in this order: double spacing, the information area, then the close button in
        // dialog mode only.
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        val infoTextRes = arguments?.getInt(ARG_INFO_TEXT_RES) ?: 0
        // With no arguments the info text resource is 0.
        // Shown as a dialog, its header's title heads the text and its close is a button below it.
        val title = getHeaderConfig().title?.takeIf { showsDialog }
        val infoAreaItem = OakInformationAreaItem(title?.let { OakText(it) }, OakText(infoTextRes))
        adapter.add(infoAreaItem)
        // The close button calls dismiss directly, so it acts the same as a back press in dialog
        // mode.
        if (showsDialog) adapter.add(OakButtonItem(Button.PRIMARY, OakText(R.string.generic_close), ::dismiss))
    }

    companion object {
        /**
         * These keys are shared by putArguments and the readers; renaming one stops earlier
         * bundles from being read.
         */
        private const val ARG_TITLE_RES = "savedTitleRes"
        private const val ARG_BACK_BUTTON_VISIBLE = "savedBackButtonVisible"
        private const val ARG_INFO_TEXT_RES = "savedInfoTextRes"
    }
}
