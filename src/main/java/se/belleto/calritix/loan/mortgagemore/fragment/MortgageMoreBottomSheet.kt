/*
 * Shows a bottom sheet with one header-and-copy item built from two OakText values passed in the
 * fragment arguments. Callers use showSheet, which packs both texts into the bundle; onViewCreated
 * reads them back, fills a ScrollViewAdapter and attaches it to the inflated content layout. The
 * binding exists only between onCreateView and onDestroyView, so every later access goes through a
 * null-safe call. Tapping the drag handle or the content dismisses the sheet.
 */
package se.belleto.calritix.loan.mortgagemore.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.presentation.EdgeToEdgeBottomSheetDialogFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsPadding
import se.belleto.calritix.lib.accessibility.databinding.FragmentClickableBottomSheetViewScrollBinding
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.utils.OakText

class MortgageMoreBottomSheet: EdgeToEdgeBottomSheetDialogFragment() {

    /**
     * Non-null only while the view exists; cleared in onDestroyView so the fragment holds no views
     * after they are destroyed.
     */
    private var binding: FragmentClickableBottomSheetViewScrollBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentClickableBottomSheetViewScrollBinding.bind(
            inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)
        )
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // API 33 and newer use the typed getParcelable overload, and older versions use the
        // untyped one. Missing arguments or keys give null.
        val headerText = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(EXTRA_HEADER_TEXT, OakText::class.java)
            else it.getParcelable<OakText>(EXTRA_HEADER_TEXT)
        }
        val copyText = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(EXTRA_COPY_TEXT, OakText::class.java)
            else it.getParcelable<OakText>(EXTRA_COPY_TEXT)
        }

        val adapter = ScrollViewAdapter().apply {
            // Both texts must be present; if either is null the adapter stays empty and the sheet
            // shows no item.
            if (headerText != null && copyText != null) {
                add(OakHeaderCopyItem(
                    headerText = headerText,
                    copyText = copyText
                ))
            }
        }

        binding?.let {
            adapter.attachTo(it.contentLayout, false)
            it.contentLayout.applyWindowInsetsPadding()
        }

        // Used by both listeners below, and it clears focus from the sheet's root view before
        // calling dismiss.
        val closeSheet = {
            view.clearFocus()
            dismiss()
        }

        binding?.dragHandle?.setOnClickListener { closeSheet() }
        binding?.contentLayout?.setOnClickListener { closeSheet() }
    }

    companion object {
        private const val EXTRA_HEADER_TEXT = "mmHeaderText"
        private const val EXTRA_COPY_TEXT = "mmCopyText"

        fun showSheet(
            fragmentManager: FragmentManager,
            headerText: OakText?,
            copyText: OakText?
        ) {
            // The class name serves as the tag. The nullable texts go into the bundle as they are,
            // and the sheet skips its item when either comes back null.
            val tag = MortgageMoreBottomSheet::class.java.name
            MortgageMoreBottomSheet().apply {
                arguments = bundleOf(
                    EXTRA_HEADER_TEXT to headerText,
                    EXTRA_COPY_TEXT to copyText
                )
            }.show(fragmentManager, tag)
        }
    }

}
