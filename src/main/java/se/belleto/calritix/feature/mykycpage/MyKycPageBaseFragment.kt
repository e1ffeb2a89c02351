/*
 * Gives each KYC screen its shared setup: it binds the recycler-view-with-toolbar layout, attaches
 * the fragment's Groupie adapter, and sets the toolbar title from `getTitle` with up navigation.
 * It then calls the `onContentReady` hook. Subclasses override `getTitle` and fill the adapter in
 * the hook or after `super.onViewCreated`. The view model is scoped to the activity, so every
 * fragment in the activity reads the same questions and areas.
 */
package se.belleto.calritix.feature.mykycpage

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsExceptTop
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.mykycpage.viewmodel.MyKycPageViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

open class MyKycPageBaseFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar),
    NetworkErrorDialogHost {

    /**
     * The binding is non-null only between `onViewCreated` and `onDestroyView`, so callers use
     * safe calls.
     */
    var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * The adapter belongs to the fragment instance rather than the view, so it is reattached to
     * each recreated recycler view with its groups intact.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()

    private val viewModelLazy = activityViewModels<MyKycPageViewModel>()

    open fun getTitle(): String {
        return getString(R.string.my_kyc_page_title)
    }

    open fun onContentReady() {}

    fun getViewModel(): MyKycPageViewModel {
        return viewModelLazy.value
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Parse view binding
        binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        // Set divider and adapter
        binding?.recyclerView?.apply {
            // The builder skips the divider after the last item, and `oak_list_item` rows are
            // registered with the decoration.
            addItemDecoration(
                OakItemDecoration.Builder(view.context)
                    .setSkipLastDivider(true)
                    .addLayout(R.layout.oak_list_item)
                    .build()
            )
            this.adapter = this@MyKycPageBaseFragment.adapter
            // Without an item animator, `adapter.update` changes show without change animations.
            itemAnimator = null
            applyWindowInsetsExceptTop()
        }

        // Set up toolbar title and back navigation
        binding?.toolbar?.setupToolbar(
            title = OakText(getTitle()),
            onNavigationClick = { findNavController().navigateUp() }
        )

        // The hook runs last, once the adapter is attached and the toolbar is set.
        onContentReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }
}
