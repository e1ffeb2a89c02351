/*
 * Shows a bottom sheet with one tappable row that offers to call a phone number. showDialer stores
 * the number in the fragment arguments under "uclPhoneNumber", and onViewCreated reads it back to
 * build the row. Tapping the row opens the system dialer with the number prefilled. Tapping the
 * drag handle or the content layout closes the sheet while its view is still attached.
 */
package se.belleto.calritix.lending.ucl.presentation.common.bottomsheet

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.presentation.EdgeToEdgeBottomSheetDialogFragment
import se.belleto.calritix.core.ui.extensions.disableContentCapture
import se.belleto.calritix.lending.util.extensions.makeAccessible
import se.belleto.calritix.lib.accessibility.databinding.FragmentClickableBottomSheetViewScrollBinding
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class DialerFragment : EdgeToEdgeBottomSheetDialogFragment() {

    /**
     * The binding here only inflates the layout without attaching it to the container.
     * onViewCreated binds the same view again to fill it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentClickableBottomSheetViewScrollBinding = FragmentClickableBottomSheetViewScrollBinding.bind(
            inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)
        )
        return fragmentClickableBottomSheetViewScrollBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle or key falls back to an empty string, so the text and the
        // tel: URI are never built from null.
        val uclPhoneNumber = arguments?.getString("uclPhoneNumber") ?: ""

        val binding = FragmentClickableBottomSheetViewScrollBinding.bind(view)
        val contentLayout: LinearLayout = binding.contentLayout

        // A new adapter is made each time the view is created, so a recreated view gets its own
        // single section.
        val scrollView = ScrollViewAdapter()

        // Opens the dialer with the phone number filled in
        val onClickListener: View.OnClickListener = View.OnClickListener {
            // ACTION_DIAL only opens the dialer and places no call, so no call permission is
            // needed.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$uclPhoneNumber")))
        }

        // Section order: title header, default spacing, then the call row showing the icon, a
        // "call us" label and the number.
        scrollView.add(
            OakSection().apply {
                update(
                    listOf(
                        OakBodyHeaderItem(headerText = OakText(R.string.loan_ucl_dialer_flow_dialog_title)),
                        OakSpaceItem(
                            spacingSize = OakSpacingSize.DEFAULT
                        ),
                        OakListItem(
                            leftDrawable = R.drawable.oak_ic_smartphone,
                            firstLineConfig = TextConfig(OakText(R.string.loan_ucl_context_menu_call_us)),
                            secondLineConfig = TextConfig(OakText(uclPhoneNumber)),
                            onItemClick = { onClickListener.onClick(view) },
                        ).makeAccessible()
                    ),
                    true)
            }
        )

        // Content is attached after the section is fully built, so the layout receives all three
        // items at once.
        scrollView.attachTo(contentLayout, true)

        // Guarded by isAttachedToWindow so taps that arrive after the view has detached do not
        // call dismiss.
        val actionCallback: () -> Unit = {
            if (view.isAttachedToWindow) dismiss()
        }

        binding.dragHandle.setOnClickListener { actionCallback() }
        contentLayout.setOnClickListener { actionCallback() }

        contentLayout.disableContentCapture()
    }

    companion object {
        /**
         * Passing the number through arguments keeps it available when the fragment is recreated.
         * The class name serves as the fragment manager tag.
         */
        fun showDialer(manager: FragmentManager, phoneNumber: String) {
            val fragment = DialerFragment()
            fragment.arguments = bundleOf("uclPhoneNumber" to phoneNumber)
            fragment.show(manager, DialerFragment::class.java.name)
        }
    }
}
