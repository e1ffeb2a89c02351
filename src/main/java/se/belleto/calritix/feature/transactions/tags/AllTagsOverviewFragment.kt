/*
 * Shows a list screen built on the shared recycler-with-toolbar layout, which is bound again each
 * time the view is created. The adapter, item decoration, view model factory and feedback section
 * come from provider objects that receive this fragment, and each is made on first use. One
 * callbacks object takes both the toolbar's menu clicks and the feedback form's result. The view
 * model's state drives the list and the loading indicator, and the tags are fetched anew on every
 * view creation.
 */
package se.belleto.calritix.feature.transactions.tags

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.transactions.feedback.CustomerFeedbackViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * The all-tags overview, the start of [TagTransactionsActivity] without a tag: each of the customer's tags with the
 * number of its transactions and their sum (a tag opens its transactions), "Ändra" the deletion of several at once
 * ([DeleteTagsFragment]), and the feedback widget.
 */
class AllTagsOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Set only between onViewCreated and onDestroyView; setLoading uses safe calls, so a state
     * change after the view is gone does nothing, while requireBinding throws then.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    val mainSection = Section()
    val tagsSection = Section()

    val feedbackSectionLazy = lazy(AllTagsOverviewFeedbackLazyProvider(this))
    /**
     * Scoped to the activity, so the sent flag outlives this fragment's view and is shared with
     * every screen of the same activity that asks with this factory.
     */
    val customerFeedbackViewModelLazy = lazy {
        ViewModelProvider(requireActivity(), CustomerFeedbackViewModel.Factory)[CustomerFeedbackViewModel::class.java]
    }

    private val adapterLazy = lazy(AllTagsOverviewLazyProvider(this))
    private val itemDecorationLazy = lazy(AllTagsOverviewItemDecorationLazyProvider(this))
    private val viewModelFactoryLazy = lazy(AllTagsOverviewViewModelFactoryLazyProvider(this))
    /**
     * The factory is only resolved when the view model is first requested; the provider's value is
     * cast, so a provider giving another type throws ClassCastException.
     */
    private val overviewViewModel: AllTagsOverviewViewModel by viewModels {
        viewModelFactoryLazy.value as ViewModelProvider.Factory
    }

    private val callbacks = AllTagsOverviewCallbacks(this)
    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the fragment is created; the form's result goes to callbacks.
     */
    private val feedbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callbacks)

    fun getViewModel(): AllTagsOverviewViewModel = overviewViewModel

    fun requireBinding(): FragmentRecyclerViewWithToolbarBinding = requireNotNull(binding)

    fun onCustomerFeedbackClicked(rating: Int) {
        // The rating tapped in the widget is handed on together with the question text that was
        // shown.
        val intent = CustomerFeedbackNavigation.createIntent(
            requireActivity(), "EXPENSE_CONTROL", "CSAT_CFEM_ECtags", rating,
            getString(R.string.engagement_manager_tags_feedback_question), false
        )
        feedbackLauncher.launch(intent)
    }

    override fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept in the field for setLoading and requireBinding, and as a local for the setup below.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { binding = it }

        binding.toolbar.setupToolbar(OakText(R.string.engagement_manager_tags)) { requireActivity().finish() }
        binding.toolbar.inflateMenu(R.menu.contextualmenu_edit)
        binding.toolbar.setOnMenuItemClickListener(callbacks)

        // The lazily made adapter is attached before setUpManagedFragment, which receives this
        // same adapter back from the recycler view.
        binding.recyclerView.adapter = adapterLazy.value as GroupAdapter<GroupieViewHolder>
        binding.recyclerView.addItemDecoration(itemDecorationLazy.value as RecyclerView.ItemDecoration)

        overviewViewModel.viewState.observe(viewLifecycleOwner, ViewStateObserver(this, 0))
        setUpManagedFragment(viewLifecycleOwner, binding.recyclerView.adapter, overviewViewModel, parentFragmentManager)
        // Called on every view creation, so coming back to this screen reloads the tags.
        overviewViewModel.fetchTags()
    }

    override fun onDestroyView() {
        // Cleared so that the destroyed view is not kept alive by the fragment.
        binding = null
        super.onDestroyView()
    }
}
