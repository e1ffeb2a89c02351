/*
 * Shows a radio list of phone numbers passed in as navigation arguments and reports the chosen one
 * to the caller as a fragment result. Picking an existing number returns its id at once. Picking a
 * new-number row or the "use another" row opens the entry screen, whose result is then forwarded
 * under the same selection key. In both paths the screen navigates up right after setting the
 * result, so the caller's listener receives it.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment.legacy

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.initialpublicoffering.extensions.setupBackNavigation
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.legacy.PhoneNumber
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

internal class PhoneNumberSelectionLegacyFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val args: PhoneNumberSelectionLegacyFragmentArgs by navArgs()

    /**
     * Added to the adapter once in onViewCreated, and section.update replaces its rows.
     */
    private val section = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.recyclerView.apply {
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                ListItemUtils.addSpacing(null, 0L, 3, this)
                add(section)
            }
        }

        binding.toolbar.setupToolbar(
            title = OakText(R.string.ipo_choose_a_phone_number),
            listener = { findNavController().navigateUp() }
        )

        // System back goes through the parent NavHostFragment; if the parent is anything else, the
        // safe calls make this lambda do nothing.
        setupBackNavigation {
            (parentFragment as? NavHostFragment)?.findNavController()?.navigateUp()
        }

        val items = buildList<Group> {

            val phoneNumbers = args.phoneNumbers
            // With no numbers, only the "use another phone number" row is shown, and the header,
            // divider and radio rows are skipped.
            if (phoneNumbers.isNotEmpty()) {
                add(
                    OakSpaceItem(
                        space = OakSpacingSize.DOUBLE
                    )
                )
                add(
                    OakSubHeaderItem(
                        title = OakText(R.string.ipo_choose_a_phone_number),
                    )
                )
                ListItemUtils.addDivider(null, 0L, 3, this)
                // A row is checked only where its id equals selectedPhoneNumberId. For example,
                // with ids "a" and "b" and a selected id of "b", only the second radio is on. The
                // row id is hashed from the class name, the layout and the phone number id, so the
                // same number gets the same id each time the list is rebuilt.
                phoneNumbers.forEach { phoneNumber ->
                    add(
                        OakSelectionItem(
                            selectionConfig = SelectionConfig(
                                type = SelectionType.LEFT_RADIO_BUTTON,
                                selected = args.selectedPhoneNumberId == phoneNumber.id,
                                true,
                                clickListener = { onPhoneNumberSelected(phoneNumber) },
                            ),
                            textConfig = TextConfig(
                                text = OakText(
                                    fallbackText = when (phoneNumber) {
                                        is PhoneNumber.ExistingNumber -> phoneNumber.valueDisplayName
                                        is PhoneNumber.NewNumber -> phoneNumber.valueInput
                                        else -> ""
                                    }
                                ),
                                maxLinesConfig = null,
                            ),
                            id = Objects.hash(
                                PhoneNumberSelectionLegacyFragment::class.simpleName,
                                R.layout.oak_selection_item,
                                phoneNumber.id
                            ),
                        )
                    )
                }
            }

            // This row is added whether or not any numbers exist, so the entry screen can be
            // reached even from an empty list.
            add(
                OakListItem(
                    textConfig = TextConfig(
                        text = OakText(R.string.ipo_use_another_phone_number),
                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE),
                    ),
                    onClick = {
                        onUseNewPhoneNumberRequested()
                    },
                )
            )
        }
        section.update(items)

        // Listens for the entry screen's result, and a bundle without a "phoneNumber" string is
        // ignored, leaving this screen open. Otherwise the entered text, not an id, is forwarded
        // under the same selection key. The caller therefore gets either an id or a typed number
        // under "phoneNumber".
        setFragmentResultListener("EnterPhoneNumberLegacyFragmentResultKey") { _, bundle: Bundle ->
            bundle.getString("phoneNumber")?.let { phoneNumber ->
                setFragmentResult(
                    ResultKeys.PHONE_NUMBER_SELECTION_RESULT_KEY,
                    bundleOf("phoneNumber" to phoneNumber)
                )
                findNavController().navigateUp()
            }
        }
    }

    private fun onUseNewPhoneNumberRequested() {
        findNavController().navigate(PhoneNumberSelectionLegacyFragmentDirections.toEnterPhoneNumberLegacyFragment())
    }

    /**
     * A NewNumber row behaves like the "use another" row, and any other PhoneNumber subtype falls
     * through with no action.
     */
    private fun onPhoneNumberSelected(phoneNumber: PhoneNumber) {
        when (phoneNumber) {
            is PhoneNumber.NewNumber -> {
                onUseNewPhoneNumberRequested()
            }
            is PhoneNumber.ExistingNumber -> {
                // The result is set before navigating up, so it is already stored when the caller
                // resumes.
                setFragmentResult(
                    ResultKeys.PHONE_NUMBER_SELECTION_RESULT_KEY,
                    bundleOf("phoneNumber" to phoneNumber.id)
                )
                findNavController().navigateUp()
            }
        }
    }
}
