/*
 * Lists mobile BankIDs that can be extended and lets the user pick one and continue, or follow a
 * link for another bank. onCreate calls the view model's onViewCreated once per fragment instance.
 * onViewCreated runs on every view creation and builds the recycler view. It then restores the
 * error flag from saved state, registers the item-click callback, feeds showCards into the section
 * and showAlert into the error text view, and finally calls loadCards(). While loading, the
 * continue button and the link are hidden. getErrorViewMap exposes the error view while a binding
 * exists.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.SimpleItemAnimator
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.settings.bankid.extend.model.MobileBankId
import se.belleto.calritix.settings.databinding.FragmentBankidExtendListBinding
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

class ExtendMobileBankIdListFragment : ExtendMobileBankIdBaseFragment() {

    private var binding: FragmentBankidExtendListBinding? = null

    private val section = Section()

    override fun getLayoutId() = R.layout.fragment_bankid_extend_list

    override fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(
        R.string.bankid_extend_generic_page_title,
        true,
        false
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, so it applies to the fragment instance rather than to each view.
        keepAlive = true
        // Because this runs in the fragment's onCreate, recreating only the view does not call it
        // again.
        viewModel().onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The == true comparison turns a missing binding or view into false. The key must match
        // the one read back in onViewCreated.
        outState.putBoolean("savedErrorViewErrorState", binding?.listErrorTextView?.isErrorState == true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentBankidExtendListBinding.bind(
            view.findViewById(R.id.extend_bankid_list_holder)
        ).apply {
            listErrorTextView.errorText = OakText(R.string.bankid_extend_list_page_error)
            listContinueButton.setOnClickListener(
                BelletoOnClickListener(this@ExtendMobileBankIdListFragment) {
                    viewModel().onListContinueButtonClicked()
                }
            )
            listOtherBankLinkButton.let { linkButton ->
                linkButton.setOakLinkClickListener {
                    viewModel().onOtherBankClicked(linkButton)
                }
            }

            val mAdapter = GroupAdapter<GroupieViewHolder>()
            mAdapter.add(section)
            extendRecyclerView.apply {
                val builder = OakItemDecoration.Builder(context)
                builder.addItemLayout(R.layout.oak_list_item)
                val decoration = builder.decoration
                addItemDecoration(decoration)

                adapter = mAdapter
                isFocusable = false
                isClickable = false

                (itemAnimator as? SimpleItemAnimator)?.apply {
                    supportsChangeAnimations = false
                }
            }
        }

        // Applied only when there is saved state; any later showAlert emission overwrites the
        // restored flag.
        if (savedInstanceState != null) {
            binding?.listErrorTextView?.isErrorState =
                savedInstanceState.getBoolean("savedErrorViewErrorState")
        }

        // The view model calls this reference with the selected BankID, and the handler forwards
        // it to onMobileBankIdSelected.
        viewModel().onListItemClicked = this::onUnactivatedListItemClicked

        // Section.update diffs the new card list against the current items, so only changed rows
        // are rebound.
        viewModel().showCards.observe(viewLifecycleOwner, Observer { cards ->
            section.update(cards)
        })
        viewModel().showAlert.observe(viewLifecycleOwner, Observer { showAlert ->
            binding?.listErrorTextView?.isErrorState = showAlert
        })

        loadCards()
    }

    private fun onUnactivatedListItemClicked(mobileBankId: MobileBankId) {
        viewModel().onMobileBankIdSelected(mobileBankId)
    }

    override fun setLoadingState(isLoading: Boolean) {
        super.setLoadingState(isLoading)

        binding?.apply {
            // The continue button and link are hidden while the BankIDs load.
            listOf(listContinueButton, listOtherBankLinkButton).forEach { it.isVisible = !isLoading }
        }
    }

    override fun getErrorViewMap(): Map<String, Any?> {
        // Returns a single "id" entry pointing at the error text view while the view exists, and
        // an empty map after onDestroyView.
        binding?.apply {
            return mapOf("id" to binding?.listErrorTextView)
        }

        return emptyMap()
    }

    override fun onBackPressed() {
        navigateBack()
    }

    /**
     * Analytics info is built from the view model's current state each time it is requested.
     */
    override fun getAnalyticsInfo() = AnalyticsInfo(viewModel().getCurrentState())

    override fun getTrackingName(): String = ExtendMobileBankIdListFragment::class.java.name
}
