/*
 * Bottom sheet that lists three account values read from its arguments: the fully formatted
 * number, the clearing number and the account number. Tapping a row copies that value as plain
 * text to the clipboard. Each value is captured once in onViewCreated, and a missing argument
 * becomes an empty string that is shown and copied as is. The list is built as a single Groupie
 * section inside the RecyclerView that serves as the layout root.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class CopyAccountInfoBottomSheetFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_help_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast relies on the inflated layout's root being a RecyclerView; any other root
        // throws a ClassCastException here.
        val recyclerView = view as RecyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()
        val clearingNumber = arguments?.getString(ARG_CLEARING_NUMBER) ?: ""
        val accountNumber = arguments?.getString(ARG_ACCOUNT_NUMBER) ?: ""
        val fullyFormattedNumber = arguments?.getString(ARG_FULLY_FORMATTED_NUMBER) ?: ""

        // The items are listed in display order, with double spacing above the title and below the
        // last row.
        adapter.add(
            Section(
                listOf(
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakBodyHeaderItem(OakText(R.string.ptr_copy_account_info_title)),

                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_copy,
                        firstLineConfig = TextConfig(OakText(R.string.ptr_copy_full_number)),
                        secondLineConfig = TextConfig(OakText(fullyFormattedNumber), null),
                        onItemClick = {
                            requireContext().getSystemService(ClipboardManager::class.java)
                                ?.setPrimaryClip(ClipData.newPlainText(null, fullyFormattedNumber))
                        }
                    ),
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_copy,
                        firstLineConfig = TextConfig(OakText(R.string.ptr_copy_clearing_number), null),
                        secondLineConfig = TextConfig(OakText(clearingNumber), null),
                        onItemClick = {
                            requireContext().getSystemService(ClipboardManager::class.java)
                                ?.setPrimaryClip(ClipData.newPlainText(null, clearingNumber))
                        }
                    ),
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_copy,
                        firstLineConfig = TextConfig(OakText(R.string.ptr_copy_account_number), null),
                        secondLineConfig = TextConfig(OakText(accountNumber), null),
                        onItemClick = {
                            requireContext().getSystemService(ClipboardManager::class.java)
                                ?.setPrimaryClip(ClipData.newPlainText(null, accountNumber))
                        }
                    ),
                    OakSpaceItem(OakSpacingSize.DOUBLE)
                )
            )
        )
        recyclerView.adapter = adapter
    }

    /**
     * Argument keys that the caller must use when filling the arguments Bundle; a key left unset
     * shows and copies an empty string.
     */
    companion object {
        const val ARG_CLEARING_NUMBER = "argClearingNumber"
        const val ARG_ACCOUNT_NUMBER = "argAccountNumber"
        const val ARG_FULLY_FORMATTED_NUMBER = "argFullyFormattedNumber"
    }
}
