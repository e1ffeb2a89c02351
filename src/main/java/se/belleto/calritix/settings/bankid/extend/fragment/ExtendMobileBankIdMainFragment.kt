/*
 * Entry screen of the extend flow. onCreate clears the view model's visibility, error and
 * completion values and starts loadMainData. The view offers an activate button, a security-token
 * link, and one "already extended" row that calls onShowActiveClicked. Its information text
 * depends on the session's authentication method. The activate area and button are shown or hidden
 * both by the mainContentVisibility observer and by setLoadingState, while the link responds only
 * to the loading state.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.settings.databinding.FragmentBankidExtendMainBinding
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class ExtendMobileBankIdMainFragment : ExtendMobileBankIdBaseFragment() {

    private var binding: FragmentBankidExtendMainBinding? = null

    override fun getLayoutId() = R.layout.fragment_bankid_extend_main

    override fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(
        R.string.bankid_extend_generic_page_title,
        true,
        false
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Done in onCreate rather than onViewCreated, so values left on the view model from an
        // earlier visit are cleared once per fragment instance, before loadMainData starts.
        val model = viewModel()
        model.mainContentVisibility.value = false
        model.errorMessage.value = null
        model.isErrorShown.value = false
        model.isCompleted.value = false
        model.loadMainData()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentBankidExtendMainBinding.bind(
            view.findViewById(R.id.extend_bankid_main_holder)
        ).apply {
            mainActivateButton.setOnClickListener(
                BelletoOnClickListener(this@ExtendMobileBankIdMainFragment) {
                    viewModel().onActivateClicked()
                }
            )

            mainGetSecurityTokenLinkButton.let { linkButton ->
                linkButton.setOakLinkClickListener {
                    viewModel().onGetSecurityTokenClicked(linkButton)
                }
            }
        }

        // Because onCreate set this to false, the activate area and button stay hidden until the
        // view model sets it to true.
        viewModel().mainContentVisibility.observe(viewLifecycleOwner, Observer { isVisible ->
            binding?.apply {
                listOf(mainActivateArea, mainActivateButton).forEach { it.isVisible = isVisible }
            }
        })

        loadContent()

        binding?.apply {
            // The adapter is rebuilt on each view creation with three fixed items: a divider, the
            // "already extended" row and another divider.
            mainAlreadyExtendedBankidRecyclerView.apply {
                val mAdapter = GroupAdapter<GroupieViewHolder>()
                mAdapter.add(OakFullBleedDividerItem())
                mAdapter.add(
                    OakListItem(
                        firstLineConfig = TextConfig(
                            OakText(R.string.bankid_extend_list_page_already_extended_title),
                            null
                        ),
                        onItemClick = { viewModel().onShowActiveClicked() }
                    )
                )
                mAdapter.add(OakFullBleedDividerItem())

                adapter = mAdapter
                isFocusable = false
                isClickable = false
            }

            mainContent.informationArea.setContentText(
                when {
                    // Only the BANKID_MOBILE code selects the id-control text; a null
                    // authentication method or any other code falls through to the generic text.
                    sessionStore.getSession().authenticationMethod?.code == AuthenticationMethodCode.BANKID_MOBILE -> OakText(R.string.bankid_extend_main_page_information_area_id_control)
                    else -> OakText(R.string.bankid_extend_main_page_information_area)
                }
            )
        }

        // Registers for results under "dialogMobileBankIdLoginRequired"; the handler ignores both
        // the key and the bundle.
        setFragmentResultListener("dialogMobileBankIdLoginRequired") { _, _ -> }
    }

    /**
     * This and the mainContentVisibility observer both write isVisible on the activate area and
     * button, so whichever runs last decides what is shown.
     */
    override fun setLoadingState(isLoading: Boolean) {
        super.setLoadingState(isLoading)

        binding?.apply {
            // The activate area, button and link are hidden while the BankIDs load.
            listOf(mainActivateArea, mainActivateButton, mainGetSecurityTokenLinkButton).forEach { it.isVisible = !isLoading }
        }
    }

    /**
     * Back presses go through navigateBack() instead of the default handling.
     */
    override fun onBackPressed() {
        navigateBack()
    }

    override fun getAnalyticsInfo() = AnalyticsInfo(viewModel().getCurrentState())

    override fun getTrackingName(): String = ExtendMobileBankIdMainFragment::class.java.name
}
