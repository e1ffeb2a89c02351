package se.belleto.calritix.feature.esigning

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderViewModel
import se.belleto.calritix.feature.esigning.viewmodel.getOrderDataCache
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.belleto.calritix.ui.utils.OakText

/**
 * A screen of the e-signing flow below a toolbar titled [titleResId], showing [layoutResId]. It
 * takes the outcome of the signing ([callback]) and what the bank answers to it.
 */
abstract class EDocumentSigningBaseFragment : Fragment() {

    @get:LayoutRes
    abstract val layoutResId: Int

    @get:StringRes
    abstract val titleResId: Int

    /** True where the toolbar goes back a screen; else it closes the flow. */
    open val isBackNavigationEnabled: Boolean = false

    var viewModel: EDocumentSigningOrderViewModel? = null

    private var toolbar: Toolbar? = null

    /** Signed: the bank is asked how it went. Not signed: back to the agreement. */
    val callback = SigningCallback()

    inner class SigningCallback {
        fun onResult(result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel?.confirm()
            } else {
                findNavController().popBackStack()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_e_document_signing_base, container, false)
        inflater.inflate(layoutResId, root.findViewById(R.id.e_document_signing_content), true)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById<Toolbar>(R.id.toolbar).apply {
            setupToolbar(OakText(titleResId)) {
                if (!isBackNavigationEnabled || !findNavController().navigateUp()) activity?.finish()
            }
        }
    }

    fun setToolbarTitle(title: String) {
        toolbar?.title = title
    }

    /** The bank's word on the signing: the confirmation lists the agreements signed. */
    fun onSigningStateChanged(response: EDocumentSigningConfirmResponse?) {
        response ?: return
        if (response.hasError()) {
            getOrderDataCache(requireActivity()).cancel()
            return
        }
        val steps = response.approvedSigningSteps.orEmpty().map { ApprovedSigningStepDataModel.from(it) }
        findNavController().navigate(
            EDocumentSigningWidgetFragmentDirections.navigateToSigningConfirmedFragment(steps.toTypedArray())
        )
    }

    fun onErrorResponseChanged(message: String?) {
        message ?: return
        AlertDialogFragment.createErrorDialog(
            title = OakText(R.string.edocument_e_signing_flow_title),
            message = OakText(message),
            positiveButtonText = OakText(R.string.generic_close)
        ).show(childFragmentManager)
    }

    /** A web page to sign in: it opens in the browser. */
    fun onUrlChanged(url: String?) {
        url ?: return
        WebBrowserUtil.openWebBrowser(url, requireActivity(), javaClass.simpleName)
    }
}
