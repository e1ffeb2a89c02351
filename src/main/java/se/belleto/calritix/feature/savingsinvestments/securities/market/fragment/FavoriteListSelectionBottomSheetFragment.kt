/*
 * Shows the favourite lists passed in the argument "data" as a bottom sheet of radio buttons, with
 * the one marked selected checked. A tap builds a new [FavoriteLists] in which only the tapped
 * list is selected. It sends that to the parent fragment manager under [REQUEST_KEY] and then
 * dismisses the sheet. Without lists, the sheet shows a message instead of the radio group.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment.putFavoriteListsSelection
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The customer's favourite lists to show ("data"), the one shown chosen: a tap sends the lists with the one tapped
 * chosen as the result "REQUEST_KEY_FAVORITE_LIST_CHANGED", which the favourites' list shows, and closes.
 */
class FavoriteListSelectionBottomSheetFragment : OakBottomSheetDialogFragment() {

    @Parcelize
    data class FavoriteList(val id: String, val name: String, val isSelected: Boolean) : Parcelable

    @Parcelize
    data class FavoriteLists(val lists: List<FavoriteList>) : Parcelable {
        /**
         * The first list marked selected wins if several are marked; this is null when none is.
         */
        val selectedListId: String? get() = lists.firstOrNull { it.isSelected }?.id
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SavingsBottomSheetLinearLayoutBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)
        // The bundle gets this class's class loader so that the parcelable [FavoriteLists] can be
        // read back from it.
        val arguments = requireArguments().apply { classLoader = FavoriteLists::class.java.classLoader }
        // From Android 13 the typed getParcelable is used, the deprecated one before it. A missing
        // argument falls back to no lists, which shows the message below.
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("data", FavoriteLists::class.java)
        } else {
            @Suppress("DEPRECATION") arguments.getParcelable("data")
        } ?: FavoriteLists(emptyList())

        val adapter = ScrollViewAdapter()
        adapter.addAll(
            listOf(
                OakHeaderItem(OakText(R.string.favorites_select_list)),
                if (data.lists.isEmpty()) {
                    OakCopyTextItem(OakText(R.string.favorites_no_favorite_lists_available))
                } else {
                    // Each button's tap rebuilds every list's flag from its id. For example, with
                    // A selected and B not, tapping B yields A false and B true; lists sharing the
                    // tapped id would all end selected.
                    OakRadioGroupItem(data.lists.map { list ->
                        RadioButtonConfig(OakText(list.name), isChecked = list.isSelected, onClick = {
                            val selection = FavoriteLists(data.lists.map { it.copy(isSelected = it.id == list.id) })
                            parentFragmentManager.setFragmentResult(REQUEST_KEY, Bundle().apply { putFavoriteListsSelection(selection) })
                            dismiss()
                        })
                    })
                },
                OakSpaceItem(OakSpacingSize.TRIPLE)
            )
        )
        adapter.attachTo(binding.linearLayoutContent, false)
        setupBottomSheet(binding)
    }

    companion object {
        /** The result the market list base listens for. */
        const val REQUEST_KEY = "REQUEST_KEY_FAVORITE_LIST_CHANGED"
    }
}
