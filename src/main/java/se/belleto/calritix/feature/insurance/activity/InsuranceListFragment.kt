/*
 * Builds insurance screens as a Groupie list shown in a recycler view, and gives subclasses
 * helpers that add rows to a list of groups. In onViewCreated the view is bound and the binding
 * stored, then the subclass hooks initContent and setupItemDecoration run, and the shared adapter
 * is attached last. Subclasses fill the adapter with groups built by the companion extensions and
 * the add/create helpers. The binding is cleared in onDestroyView, so every binding-based call
 * made outside the view's lifetime does nothing.
 */
package se.belleto.calritix.feature.insurance.activity

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.insurance.activity.common.InsuranceDetailAboutFragment
import se.belleto.calritix.feature.insurance.activity.signup.view.CoverageItem
import se.belleto.calritix.feature.insurance.databinding.FragmentRecyclerViewWithToolbarNoRecyclingBinding
import se.belleto.calritix.feature.insurance.extensions.scheduleAction
import se.belleto.calritix.feature.insurance.extensions.setupAwesomeFragment
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.model.VehicleType
import se.belleto.calritix.feature.insurance.view.InsuranceErrorLoadingListItem
import se.belleto.calritix.feature.insurance.view.InsurancesSmallHeaderListItem
import se.belleto.calritix.feature.insurance.view.createDetailListItem
import se.belleto.calritix.feature.insurance.view.createLabelListItem
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.ActionListener
import se.belleto.calritix.general.model.GeneralError
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

abstract class InsuranceListFragment : InsuranceFragment() {
    /**
     * Set in onViewCreated and nulled in onDestroyView; every read goes through a safe call, so
     * use outside the view lifetime is a no-op.
     */
    internal var binding: FragmentRecyclerViewWithToolbarNoRecyclingBinding? = null
    @JvmField
    val adapter = GroupAdapter<GroupieViewHolder>()

    companion object {
        // The space item is added before the header, so the gap appears above the title.
        fun ArrayList<Group>.addSectionHeader(@StringRes titleResource: Int, spacingSize: OakSpacingSize) {
            this.add(OakSpaceItem(spacingSize = spacingSize))
            this.add(OakHeaderItem(title = OakText(titleResource)))
        }

        // A null list adds nothing; each error becomes one row, and all rows share the same
        // listener.
        fun ArrayList<Group>.addErrorItems(errors: ArrayList<GeneralError>?, listener: View.OnClickListener) {
            errors?.forEach {
                this.add(InsuranceErrorLoadingListItem(OakText(it.message), listener))
            }
        }

        // A null response gives null errors and so no rows.
        fun ArrayList<Group>.addErrorsFromResponse(response: TdeRestResponse?, listener: View.OnClickListener) {
            val errors = response?.errorMessages?.getGeneral()
            addErrorItems(errors, listener)
        }

        // Only CAR, LIGHT_TRUCK and CAMPER return true; null and every other type return false.
        fun isSupportedVehicleType(vehicleType: VehicleType?): Boolean {
            return when (vehicleType) {
                VehicleType.CAR,
                VehicleType.LIGHT_TRUCK,
                VehicleType.CAMPER -> true
                else -> false
            }
        }
    }

    /**
     * Runs inside onViewCreated after binding is assigned and before the adapter is attached to
     * the recycler view.
     */
    protected abstract fun initContent()

    protected open fun setupItemDecoration() {
        binding?.recyclerView?.let { recyclerView ->
            // No layout is given a divider, so the price row has none either.
            recyclerView.addItemDecoration(OakItemDecoration.Builder(recyclerView.context).decoration)
        }
    }

    /**
     * True for every subclass except InsuranceDetailAboutFragment; createItemDecoration reads it
     * to decide on the divider layout.
     */
    protected open val isDividerEnabled
        get() = this !is InsuranceDetailAboutFragment

    /**
     * Final because the binding class bound in onViewCreated expects exactly this layout.
     */
    final override val layoutId: Int
        get() = R.layout.fragment_recycler_view_with_toolbar_no_recycling

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDefaultBackNavigation()
        setupAwesomeFragment()

        // If the layout has no such header, no accessibility delegate is set.
        view.findViewById<FocusedHeader>(R.id.focused_fragment_header)?.let {
            ViewCompat.setAccessibilityDelegate(
                it,
                ActionListener(
                    this,
                    it
                )
            )
        }

        val binding = FragmentRecyclerViewWithToolbarNoRecyclingBinding.bind(view)
        // Assigned first, so initContent, setupItemDecoration and withRecyclerView see the view
        // being built in the apply block.
        this.binding = binding
        binding.recyclerView.apply {
            // Order inside apply: content, extra decoration, hidden toolbar, insets, accessibility
            // flag, the default decoration, and setting the adapter last.
            initContent()
            setupItemDecoration()
            binding.toolbar.visibility = View.GONE
            applyWindowInsets()
            // Marks only the recycler view itself as not important for accessibility; its children
            // keep their own setting.
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            // Both decorations are added: the one from setupItemDecoration and this one.
            addItemDecoration(createItemDecoration())
            setAdapter(this@InsuranceListFragment.adapter)
        }
    }

    /**
     * Final so subclasses cannot skip clearing the binding after the view is gone.
     */
    final override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Final no-op, so subclasses cannot react to item changes through this callback.
     */
    final override fun onItemsChanged(items: ArrayList<Group>) = Unit

    protected fun withRecyclerView(block: () -> Unit) {
        // Does nothing when the view is not bound.
        binding?.recyclerView?.scheduleAction(null, block)
    }

    /**
     * A null list adds nothing. Each entry is turned into a new Coverage; it is localized only
     * when not selectable, and selectable items use the selected background. The click callback
     * receives that new Coverage, not the entry from the list.
     */
    fun addCoverageItems(items: ArrayList<Group>, coverages: ArrayList<Coverage>?, selectable: Boolean = false, clickListener: (item: Coverage) -> Unit) {
        coverages?.forEach {
            val coverage = Coverage(it)
            if (!selectable) {
                coverage.localize(context)
            }
            val backgroundColor = if (selectable) {
                R.color.spim_comparisoncard_background_selected
            } else {
                R.color.spim_comparisoncard_background
            }
            items.add(
                    CoverageItem(
                            header = OakText(coverage.header),
                            contentTitle = OakText(coverage.title),
                            contentText = OakText(coverage.text),
                            backgroundColor = backgroundColor,
                            infoButtonClickListener = { clickListener(coverage) }
                    )
            )
        }
    }

    /**
     * The row is skipped when amount is null; when the fragment has no context the label is an
     * empty string. Accepts any list whose element type is a supertype of OakListItem.
     */
    internal fun addDetailItem(@StringRes labelId: Int, amount: String?, amountLabel: String?, items: MutableList<in OakListItem>) {
        if (amount != null) {
            items.add(
                    createDetailListItem(
                        context?.getString(labelId).orEmpty(),
                        amount,
                        amountLabel,
                        null))
        }
    }

    /**
     * Adds spacing and then a small header; without a context the header text is null.
     */
    fun addSmallHeader(items: ArrayList<Group>, @StringRes title: Int, spacingSize: OakSpacingSize) {
        items.add(OakSpaceItem(spacingSize))
        items.add(InsurancesSmallHeaderListItem(
                OakText(context?.getString(title))
        ))
    }

    /**
     * requireContext throws if the fragment is detached; the divider layout is registered only
     * when isDividerEnabled is true.
     */
    protected open fun createItemDecoration(): OakItemDecoration = OakItemDecoration.Builder(requireContext())
            .apply { if (isDividerEnabled) addItemLayout(R.layout.oak_list_item) }
            .decoration

    /**
     * getString throws when detached, unlike addDetailItem; a null value is shown as an empty
     * string.
     */
    internal fun createLabelItem(labelResId: Int, value: String?): OakListItem {
        return createLabelListItem(
                getString(labelResId),
                value.orEmpty(),
                null,
                null
        )
    }
}
