/*
 * Shows the user's already-extended mobile BankIDs in a list and, when one is chosen, stores it on
 * the view model, logs an analytics event that deactivation has started, and navigates to the
 * details destination. A Groupie adapter holding one Section is attached to the recycler view. The
 * fragment's click handler is then registered as the view model's onUserMobileBankIdLoaded
 * callback, and uiAction is observed so that an OpenDeleteUserMobileBankId action also leads to
 * the details destination. loadCards() runs only after the callback and the observer are in place.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.switchToFragment
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.createFormData
import se.belleto.calritix.lib.analytics.model.BehaviorType
import se.belleto.calritix.lib.analytics.model.CategoryType
import se.belleto.calritix.lib.analytics.model.FormType
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.settings.bankid.analytics.AnalyticsTrackDeactivateExtendBankid
import se.belleto.calritix.settings.bankid.extend.model.MobileBankId
import se.belleto.calritix.settings.databinding.FragmentBankidExtendRecyclerViewBinding
import se.belleto.calritix.ui.decorator.OakItemDecoration

class ExtendMobileBankIdExistingFragment : ExtendMobileBankIdBaseFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no reference to a
     * destroyed view.
     */
    private var binding: FragmentBankidExtendRecyclerViewBinding? = null

    /**
     * Created once per fragment instance, so it survives view recreation and is added to each
     * newly built adapter.
     */
    private val section = Section()

    override fun getLayoutId() = R.layout.fragment_bankid_extend_recycler_view

    /**
     * The two flags are the reverse of those used by the list and main screens.
     */
    override fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(
        R.string.bankid_extend_existing_page_title,
        false,
        true
    )

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the holder view found by id inside the inflated layout, not to the fragment's
        // root view.
        binding = FragmentBankidExtendRecyclerViewBinding.bind(
            view.findViewById(R.id.extend_bankid_recyclerview_holder)
        ).apply {
            val mAdapter = GroupAdapter<GroupieViewHolder>()
            mAdapter.add(section)
            extendRecyclerView.apply {
                val builder = OakItemDecoration.Builder(context)
                // The list screen builds the same decoration but does not set drawLastDivider.
                builder.decoration.drawLastDivider = true
                builder.addItemLayout(R.layout.oak_list_item)
                addItemDecoration(builder.decoration)

                adapter = mAdapter
                isFocusable = false
                isClickable = false
            }
        }

        // Registering a method reference on each view creation replaces any handler the view model
        // held from a previous view.
        viewModel().onUserMobileBankIdLoaded = this::onActivatedListItemClicked

        viewModel().uiAction.observe(viewLifecycleOwner, Observer { action ->
            when (action) {
                is OpenDeleteUserMobileBankId -> {
                    switchToFragment(ActionOnlyNavDirections(R.id.toExtendDetailsFragment))
                }
            }
        })

        loadCards()
    }

    private fun onActivatedListItemClicked(mobileBankId: MobileBankId) {
        // Stored before navigating, so the details destination can read the chosen BankID from the
        // view model.
        viewModel().savedDetailsMobileBankId = mobileBankId

        val tracker = AnalyticsTrackDeactivateExtendBankid()
        // START serves both as the form step and as the key used to look up the step name in the
        // tracker.
        val step = Step.START
        Analytics.trackEvent(
            "deactivate mobile bankid started",
            "customer-profile/mobile-bankid/extend-mobile-bankid/step0-intro/already-extended-choose",
            createFormData(
                FormType.SERVICE,
                BehaviorType.SELF_SERVICE,
                CategoryType.USER_AND_AUTHORIZATION,
                "deactivate-mobile-bankid",
                step,
                tracker.stepNames[step]
            )
        )

        switchToFragment(ActionOnlyNavDirections(R.id.toExtendDetailsFragment))
    }

    /**
     * Uses the fully qualified class name, for example
     * se.belleto.calritix.settings.bankid.extend.fragment.ExtendMobileBankIdExistingFragment.
     */
    override fun getTrackingName(): String = ExtendMobileBankIdExistingFragment::class.java.name
}
