/*
 * Shows the terms for ordering a mobile BankID in a recycler view, backed by the shared
 * OrderMobileBankIdViewModel. Once the view exists it asks the view model to load the terms and
 * observes two streams: the agreement type, which sends one tracking event per type, and the terms
 * model, which installs a fresh adapter on each emission. The adapter type depends on how the user
 * is logged in and on a release flag. A terms-view analytics event, tagged with this or another
 * device, is sent each time the view is created.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.general.util.PdfUtil
import se.belleto.calritix.settings.bankid.analytics.AnalyticsDevice
import se.belleto.calritix.settings.bankid.order.analytics.OrderBankIdAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.order.view.OrderMobileBankIdViewModel
import se.belleto.calritix.settings.databinding.FragmentOrderBankidTermsBinding

internal class OrderBankIdTermsFragment : AwesomeFragment(), PdfUtil.PdfUtilListener {

    override fun getLayoutResId(): Int = R.layout.fragment_order_bankid_terms

    override fun getFocusedHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            headingResId = R.string.new_bankid_title,
            backToolbarTitle = true,
            backButtonWithListener = false
        )
    }

    override fun shouldShowBackButton(): Boolean = true

    /**
     * Resolved on first use, which is registerViewModel in onCreate; the cast assumes the provider
     * returns an OrderMobileBankIdViewModel.
     */
    private val viewModel: OrderMobileBankIdViewModel by lazy {
        getViewModelProvider().getViewModel(OrderMobileBankIdViewModel::class.java) as OrderMobileBankIdViewModel
    }

    /**
     * Non-null only between onViewCreated and onDestroyView, so every access uses safe calls and
     * the fragment keeps no views after its view is gone.
     */
    private var binding: FragmentOrderBankidTermsBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        initWithContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerViewModel(viewModel)

        isPartOfFlow = true
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the holder view inside the layout rather than to the fragment's root view.
        binding = FragmentOrderBankidTermsBinding.bind(view.findViewById(R.id.order_bankid_terms_holder))

        // Called on every view creation, so a re-created view loads the terms again; both
        // observers below use viewLifecycleOwner and stop with the view.
        viewModel.loadTerms()

        viewModel.agreementType.observe(viewLifecycleOwner, Observer {
            when (it) {
                AgreementType.Belleto -> {
                    AppDynamicsTracking.reportEvent(BankInsBookKeys.MBA_EXT_WEBONTERMS)
                }
                AgreementType.Sparbankerna -> {
                    AppDynamicsTracking.reportEvent(BankInsBookKeys.MBA_EXT_SPWEBONTERMS)
                }
            }
        })

        // Every emission replaces the whole adapter rather than updating the existing one.
        viewModel.termsModel.observe(viewLifecycleOwner, Observer { termsModel ->
            binding?.orderBankidTermsRecyclerview?.adapter = createAdapter(termsModel)
        })

        OrderBankIdAnalyticsFlowTracking.trackTermsView(if (viewModel.isSameDevice()) {
            AnalyticsDevice.THIS
        } else {
            AnalyticsDevice.OTHER
        })
    }

    /**
     * Example: logged in with a security token and BANK_ID_NFC_AUTHENTICATION_WITH_SE true gives
     * the text adapter with an accept button; if either is false, the PDF adapter is used.
     */
    private fun createAdapter(termsModel: TermsModel): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return if (viewModel.isLoggedInWithSecurityToken()
            && ReleaseConfiguration.BANK_ID_NFC_AUTHENTICATION_WITH_SE) {

            object : TextViewAdapter(termsModel) {

                override fun onButtonClick(accept: Boolean) {
                    // The weak reference lets PdfUtil call back into this fragment without keeping
                    // it alive.
                    PdfUtil.setPdfUtilListener(WeakReference(this@OrderBankIdTermsFragment))

                    setPayload(this@OrderBankIdTermsFragment, accept)
                }

                override fun getButtonText(): CharSequence? {
                    return getString(R.string.bankid_terms_button_accept)
                }

                /**
                 * Exchange id for the PDF load on this NFC path.
                 */
                override fun getLoadPdfExchangeId(): String {
                    return "exchangeIdLoadPdf_NFC"
                }

                override fun usePrimaryButtonStyle(): Boolean = true
            }
        } else {
            PrimaryPdfAdapter(this, termsModel)
        }
    }

    override fun getFragmentTag(): String {
        return "se.belleto.calritix.settings.bankid.order.order.fragment.fragment.OrderBankIdTermsFragment"
    }

    companion object {

        fun newInstance(): OrderBankIdTermsFragment {
            return OrderBankIdTermsFragment()
        }
    }
}
