/*
 * Shows the user's tags as checkbox rows, with each row's transaction count and total amount, so
 * that chosen tags can be deleted after a confirmation dialog. The view model's selected tags
 * drive both the delete menu item's visibility and a rebuild of the rows with the chosen ones
 * checked, and its approval result opens a dialog reporting whether every requested tag was
 * removed. The toolbar and status bar switch to contextual colours when the view is created and
 * back to default colours when it is destroyed. The view binding exists only between onViewCreated
 * and onDestroyView, and every method that touches the toolbar relies on that window.
 */
package se.belleto.calritix.feature.transactions.tags

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toFormattedAmount
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.login.landing.WindowInsetsHelper
import se.belleto.calritix.lib.menigacommon.service.model.Tag
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.animateToolbarColor
import se.belleto.calritix.ui.utils.animateWindowColor

class DeleteTagsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Holds the binding only while the view exists, and is set to null again in onDestroyView.
     */
    private var _binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * Throws when read before onViewCreated or after onDestroyView, instead of handing back a null
     * binding.
     */
    val binding: FragmentRecyclerViewWithToolbarBinding
        get() = requireNotNull(_binding) { "Binding for $this is not available" }

    val viewModel: DeleteTagsViewModel by viewModels()

    val headerSection = Section()
    private val itemDecoration by lazy { DeleteTagsItemDecorationLazyProvider(this)() as OakItemDecoration }

    val tagsSection = Section()

    @Suppress("UNCHECKED_CAST")
    private val adapter by lazy { DeleteTagsLazyProvider(this)() as GroupAdapter<GroupieViewHolder> }

    val activityViewModel by lazy { DeleteTagsViewModelLazyProvider(this)() as TagTransactionsActivityViewModel }

    /**
     * With an empty set, the delete item is hidden and every row is rebuilt unchecked, because
     * showTags then gets false for enableCheckboxes.
     */
    private val selectionObserver = Observer<Set<TagSelectionState>> {
        setDeleteButtonVisible(it.isNotEmpty())
        // The rows are rebuilt with the chosen ones checked.
        showTags(viewModel.tags.value.orEmpty(), it.isNotEmpty())
    }

    /**
     * An error is reported when fewer tags were handled than were requested: for example, 3 tag
     * ids with a count of 2 gives isError true, while 3 and 3 gives false.
     */
    private val errorObserver = Observer<ApprovalResult> { approvalResult ->
        val isError = approvalResult.count < approvalResult.tagIds.count()
        createDeleteTagsResultDialog(isError)
            .show(parentFragmentManager, DialogTag.ASK_FOR_APPROVE_EVENT_RESULT)
    }

    fun setDeleteButtonVisible(visible: Boolean) {
        // If the menu has no delete item, findItem gives null and nothing changes.
        binding.toolbar.menu.findItem(R.id.contextualmenu_delete_button)?.isVisible = visible
    }

    /**
     * Returns true only when the delete confirmation dialog is shown; the done item is handed to
     * TagMenuClickListener, and any other item is left unhandled.
     */
    private val menuItemClickListener = Toolbar.OnMenuItemClickListener {
        val tagsId = viewModel.selectedTagIds.value.orEmpty()

        when (it.itemId) {
            R.id.contextualmenu_done_button -> TagMenuClickListener(this, 0).onMenuItemClick(it)
            R.id.contextualmenu_delete_button -> {
                // With no tags selected, no dialog opens and the click is reported as not handled.
                if (tagsId.isNotEmpty()) {
                    createAskApproveEventDialog(tagsId.count())
                        .show(parentFragmentManager, DialogTag.ASK_FOR_APPROVE_EVENT)
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    /**
     * Rebuilds every row from the given tags, so a checkbox state depends on the view model's
     * current selection at the moment of the call, not on earlier rows.
     */
    fun showTags(tags: List<Tag>, enableCheckboxes: Boolean) {
        val items = tags.map { tag ->
            OakSelectionItem(
                SelectionConfig(
                    type = SelectionType.LEFT_CHECKBOX,
                    isSelected = enableCheckboxes && viewModel.selectedTagIds.value.orEmpty().any { it.tag == tag },
                    checkedListener = {
                        viewModel.onTagSelected(tag)
                    },
                ),
                firstLineConfig = TextConfig(OakText(tag.name), null),
                secondLineConfig = TextConfig(OakText(resources.getQuantityString(
                    R.plurals.tags_overview_tag_number_of_transactions,
                    tag.transactionsCount?.toInt() ?: 0,
                    tag.transactionsCount?.toInt() ?: 0
                )), null),
                rightValueConfig = ValueConfig(OakText(tag.totalAmount?.toFormattedAmount())),
                itemId = Objects.hash(tag.id, tag.name, tag.transactionsCount, tag.totalAmount).toLong(),
            )
        }
        // Groupie diffs the new rows against the current ones, and the second argument lets it
        // detect moves. A tag keeps its item id only while its id, name, count and amount are all
        // unchanged, so editing any of them makes a new id.
        tagsSection.update(items, true)
    }

    /**
     * Animates from the default to the contextual colours when isContextual is true, and the other
     * way round when it is false. Title, menu icons, navigation icon and status bar icons are then
     * set to match. Nothing happens when there is no activity or window.
     */
    private fun applyContextualMode(isContextual: Boolean) {
        activity?.window?.let { window ->
            val toolbar = binding.toolbar

            val context = requireContext()

            val isDarkThemeActive = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES

            val contextualColor = ContextCompat.getColor(context, R.color.toolbar_contextual_background)
            val contextualTitleColor = ContextCompat.getColor(context, R.color.toolbar_contextual_titletext)
            val contextualIconColor = ContextCompat.getColor(context, R.color.toolbar_contextual_navigationicon)

            val defaultColor = ContextCompat.getColor(context, R.color.toolbar_default_background)
            val defaultTitleColor = ContextCompat.getColor(context, R.color.toolbar_default_titletext)
            val defaultIconColor = ContextCompat.getColor(context, R.color.toolbar_default_navigationicon)

            val startColor = if (isContextual) defaultColor else contextualColor
            val endColor = if (isContextual) contextualColor else defaultColor
            val titleColor = if (isContextual) contextualTitleColor else defaultTitleColor
            val iconColor = if (isContextual) contextualIconColor else defaultIconColor

            // If the background is not a ColorDrawable, this is null, the check below never
            // matches, and the animation always runs.
            val colorDrawable = toolbar.background as? ColorDrawable

            // Skips both animations when the toolbar already shows the target colour, so a
            // repeated call does not flash from the start colour.
            if (colorDrawable?.color != endColor) {
                ValueAnimator().also {
                    it.animateToolbarColor(context, toolbar, startColor, endColor)
                }.start()
                ValueAnimator().also {
                    it.animateWindowColor(context, window, startColor, endColor)
                }.start()
            }

            toolbar.setTitleTextColor(titleColor)

            // Each icon is mutated before tinting, so the tint does not spread to other users of
            // the same drawable state.
            toolbar.menu.children.forEach { item ->
                item.icon = item.icon?.mutate()?.also { drawable ->
                    drawable.setTint(iconColor)
                }
            }

            toolbar.navigationIcon?.mutate()?.also {
                it.setTint(iconColor)
            }

            // Contextual mode in a light theme gives false xor false = false, which clears the
            // light status bar; default mode in a light theme gives true, which sets it; a dark
            // theme flips each result.
            val isLightIconsEnabled = !isContextual xor isDarkThemeActive

            // From API 30 the WindowInsetsController is used; older versions set or clear only the
            // light status bar bit and keep the other systemUiVisibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (isLightIconsEnabled) {
                    window.decorView.windowInsetsController?.let { WindowInsetsHelper.setLightStatusBar(it) }
                } else {
                    window.decorView.windowInsetsController?.let { WindowInsetsHelper.clearLightStatusBar(it) }
                }
            } else {
                if (isLightIconsEnabled) {
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        }
    }

    override fun setProgressVisible(isVisible: Boolean) {
        binding.loadingIndicator.isVisible = isVisible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first, because every later step and both observers reach the views through
        // binding.
        _binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        val recyclerView = binding.recyclerView

        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        binding.toolbar.run {
            setupToolbar(
                title = OakText(R.string.engagement_manager_tags),
                onNavigationClick = { requireActivity().onBackPressed() },
            )
            // The menu is inflated before its items are looked up and before applyContextualMode
            // tints their icons.
            inflateMenu(R.menu.contextualmenu_done_delete_button)

            binding.toolbar.menu.findItem(R.id.contextualmenu_done_button).also {
                it.contentDescription = getString(R.string.generic_select_all)
            }

            binding.toolbar.menu.findItem(R.id.contextualmenu_delete_button)?.also {
                it.contentDescription = getString(R.string.generic_delete)
            }

            setOnMenuItemClickListener(menuItemClickListener)

            // Runs after the menu exists, so the contextual tint also reaches the done and delete
            // icons.
            applyContextualMode(true)
        }

        // Each observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // is added again if the view is recreated.
        viewModel.selectedTagIds.observe(viewLifecycleOwner, selectionObserver)

        viewModel.approvalResult.observe(viewLifecycleOwner, errorObserver)

        observeViewState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        viewModel.tags.observe(viewLifecycleOwner, DeleteTagsObserver(this, 0))
        viewModel.tagsDeleted.observe(viewLifecycleOwner, DeleteTagsObserver(this, 1))

        // Back presses close the whole activity rather than popping this screen.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressed = {
                requireActivity().finish()
            },
        )
    }

    override fun onDestroyView() {
        // Runs before the binding is cleared, because restoring the default colours reads
        // binding.toolbar.
        applyContextualMode(false)
        _binding = null
        super.onDestroyView()
    }
}
