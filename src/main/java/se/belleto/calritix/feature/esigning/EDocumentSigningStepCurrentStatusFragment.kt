/*
 * Shows who has and has not approved one signing step, passed in through the navigation arguments,
 * as a Groupie list in a RecyclerView. Sections are added in a fixed order: approved by, not
 * approved by, bank signature, then corporate signatory. Each section appears only when its data
 * is present or its flag is set. The two help links open a BottomSheetHelper with a matching title
 * and text.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavArgsLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class EDocumentSigningStepCurrentStatusFragment : EDocumentSigningBaseFragment() {

    override val layoutResId: Int = R.layout.fragment_recycler_view

    override val titleResId: Int = R.string.edocument_e_signing_flow_current_status_title

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is made with the RecyclerView itself as its root, not the fragment's whole
        // view.
        val binding = FragmentRecyclerViewBinding.bind(view.findViewById<RecyclerView>(R.id.recycler_view))

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // This is the first read of navArgs, so a fragment without arguments throws
        // IllegalStateException here.
        val data = navArgs.signingStep
        val adapter = GroupAdapter<GroupieViewHolder>()
        // A null or empty list skips both the section and the double space after it. Each name is
        // followed by a half space.
        if (!data.approvedBy.isNullOrEmpty()) {
            adapter.add(
                Section(null, ArrayList<Group>().apply {
                    add(
                        OakBodyHeaderItem(
                            R.string.edocument_e_signing_current_status_approved_by_title
                        )
                    )
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    data.approvedBy?.forEach {
                        add(OakCopyTextItem(OakText(it)))
                        add(OakSpaceItem(OakSpacingSize.HALF))
                    }
                })
            )
            adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        }
        if (!data.notApprovedBy.isNullOrEmpty()) {
            adapter.add(
                Section(null, ArrayList<Group>().apply {
                    add(
                        OakBodyHeaderItem(
                            R.string.edocument_e_signing_current_status_not_approved_by_title
                        )
                    )
                    data.notApprovedBy?.forEach {
                        add(OakCopyTextItem(OakText(it)))
                        add(OakSpaceItem(OakSpacingSize.HALF))
                    }
                    // The help link shows only when isSignatoryOnFile is exactly false; null or
                    // true hides it.
                    if (data.isSignatoryOnFile == false) {
                        add(
                            OakLinkItem(
                                linkType = OakLink.LinkType.HELP,
                                text = OakText(R.string.edocument_e_signing_current_status_not_approved_by_help_text),
                                onClick = {
                                    BottomSheetHelper(
                                        R.string.edocument_e_signing_current_status_not_approved_by_title,
                                        R.string.edocument_e_signing_current_status_not_approved_by_help_text
                                    ).show(childFragmentManager, null)
                                }
                            )
                        )
                    }
                })
            )
            adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        }
        // Shown only when the flag is exactly true; null counts as no bank signature.
        if (data.requiresBankSignature == true) {
            adapter.add(
                Section(null, ArrayList<Group>().apply {
                    add(
                        OakBodyHeaderItem(
                            R.string.edocument_e_signing_current_status_signature_of_the_bank_title
                        )
                    )
                    add(OakCopyTextItem(OakText(R.string.edocument_e_signing_current_status_signature_of_the_bank_details)))
                })
            )
        }
        // Needs both an explicit false for isSignatoryOnFile and a non-empty name, so a null flag
        // hides the section even when a name is present.
        if (data.isSignatoryOnFile == false && !data.corporateSignatory.isNullOrEmpty()) {
            var accessibilityCorporateSignatoryName = data.corporateSignatory
            adapter.add(
                Section(null, ArrayList<Group>().apply {
                    add(
                        OakBodyHeaderItem(
                            R.string.edocument_e_signing_current_status_corporate_signatory_title
                        )
                    )

                    accessibilityCorporateSignatoryName?.let {
                        add(
                            OakCopyTextItem(
                                text = OakText(it)
                            )
                        )
                    }

                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.HELP,
                            text = OakText(R.string.edocument_e_signing_current_status_corporate_signatory_help_text),
                            onClick = {

                                BottomSheetHelper(
                                    R.string.edocument_e_signing_current_status_corporate_signatory_title,
                                    R.string.edocument_e_signing_current_status_corporate_signatory_help_text
                                ).show(childFragmentManager, null)
                            }
                        )
                    )
                })
            )
        }

        // The adapter is set only after all sections are added, so the list is complete when first
        // shown.
        recyclerView.adapter = adapter
        recyclerView.applyWindowInsets()
    }

    /**
     * Read lazily; the first access throws IllegalStateException if the fragment has no arguments.
     */
    private val navArgs by NavArgsLazy(EDocumentSigningStepCurrentStatusFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    /**
     * Bottom sheet that shows a title and a body text from string resources, used by both help
     * links. The two ids are kept in the arguments, so a sheet made again by the system shows
     * the same texts.
     */
    class BottomSheetHelper() : OakBottomSheet() {

        constructor(titleRes: Int, textRes: Int) : this() {
            arguments = bundleOf("titleRes" to titleRes, "textRes" to textRes)
        }

        /**
         * requireArguments throws IllegalStateException on a sheet built with the empty
         * constructor and never given arguments, and a missing key reads as 0.
         */
        val titleRes: Int get() = requireArguments().getInt("titleRes")
        val textRes: Int get() = requireArguments().getInt("textRes")

        /**
         * The sheet shows the title as a header above the body text, both read from the stored
         * resource ids.
         */
        override fun getItems(): List<Group> {

            return listOf(
                OakHeaderItem(titleRes),
                OakCopyTextItem(OakText(textRes))
            )
        }
    }
}
