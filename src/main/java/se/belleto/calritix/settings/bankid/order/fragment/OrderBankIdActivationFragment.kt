/*
 * Shows the screen where a mobile or QR-based BankID activation is started or awaited, and reports
 * the outcome to the hosting activity. It shares an activity-scoped OrderMobileBankIdViewModel,
 * hands it the polling link from the arguments on every resume, and reacts to its LiveData events.
 * A launch reference opens an external app through the result launcher, and errors, cancellations
 * and the launched app's result are passed on through OrderBankIdActivationOakFragmentListener.
 * Which views appear depends on the view model's isNonCancellable, useMobileBankId and
 * useSmartMode flags, which updateViewVisibility applies when the view is created and again after
 * an order event.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.settings.bankid.order.OrderBankIdActivationConstants
import se.belleto.calritix.settings.bankid.order.analytics.OrderBankIdAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.order.view.OrderMobileBankIdViewModel
import se.belleto.calritix.settings.databinding.FragmentBankidOrderActivationBinding

internal class OrderBankIdActivationFragment : AwesomeFragment() {

    companion object

    /**
     * Activities that host this Fragment is required to
     * implement this interface for handling the BankID result.
     */
    interface OrderBankIdActivationOakFragmentListener {
        /**
         * Receives the view model's uhi, whether the flow was cancelled, and, as pending, the view
         * model's useSmartMode value, as passed by notifyActivity.
         */
        fun onBankIdResult(uhi: String?, cancelled: Boolean, pending: Boolean)
    }

    /**
     * Activities that host this Fragment are required to implement this interface for handling Youth.
     */
    interface OrderBankidActivationOakYouthListener {
        fun onYouthConfirmed()
    }

    /**
     * Scoped to the host activity, so this fragment shares one view model instance with the
     * activity and with any other fragment that requests it from that activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[OrderMobileBankIdViewModel::class.java]
    }
    /**
     * Read once from the required arguments under the key "SavedPollingLink"; requireArguments
     * throws if the fragment was created without arguments, and the value is null when the key is
     * absent.
     */
    private val link by lazy { requireArguments().getParcelable<Link>("SavedPollingLink") }
    private val args by lazy { requireArguments() }

    /**
     * The nullable cast means no call is made while the fragment is detached, but it throws
     * ClassCastException if the host activity does not implement the listener interface.
     */
    private fun notifyActivity(cancelled: Boolean) {
        val listener: OrderBankIdActivationOakFragmentListener? =
            activity as OrderBankIdActivationOakFragmentListener?
        listener?.onBankIdResult(viewModel.uhi, cancelled, viewModel.useSmartMode)
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started. RESULT_OK is reported as not cancelled, RESULT_CANCELED
     * reports nothing, and any other result code is reported as cancelled.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                notifyActivity(false)
            }
            Activity.RESULT_CANCELED -> {
            }
            else -> {
                notifyActivity(true)
            }
        }
    }

    /**
     * Valid only between onViewCreated and onDestroyView; it is cleared there so the destroyed
     * view hierarchy is not retained, and every use goes through a null check.
     */
    private var binding: FragmentBankidOrderActivationBinding? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_bankid_order_activation
    }

    override fun getTrackingName(): String {
        return "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdActivationOakFragment"
    }

    override fun isCloseable(): Boolean {
        return true
    }

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            R.string.new_bankid_title,
            true,
            false
        )
    }

    override fun hasFocusedHeader(): Boolean {
        return true
    }

    override fun setupRecyclerView(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setupLegacyToolbar(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerViewModel(viewModel)
        isCreated = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reassigned on every resume, so the shared view model uses this fragment's link whenever
        // this fragment is in front.
        viewModel.pollingLink = link
        // Restarts the waiting flow only in the non-cancellable variant and only while no BankID
        // app opening is pending; a null openBankId counts as not pending.
        if (viewModel.isNonCancellable && viewModel.openBankId.value != true) {
            viewModel.onResumeOrderBankIdActivationOakFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentBankidOrderActivationBinding.bind(view.findViewById(R.id.root_view))
        this.binding = binding

        updateViewVisibility()

        // An order event is acted on only when consume() returns true: the views are refreshed,
        // the app auto-launch is tracked, and the view model is told that the step without
        // authentication is done.
        viewModel.orderedB.observe(viewLifecycleOwner, Observer { ordered ->
            if (ordered.consume()) {
                updateViewVisibility()
                OrderBankIdAnalyticsFlowTracking.trackBankIDAppAutoLaunch()
                viewModel.onBankIdWithoutAuthDone()
            }
        })

        // The consumed launch reference is parsed as a URI and opened with ACTION_VIEW through
        // resultLauncher, so the returned result code reaches the launcher callback.
        viewModel.launchRefB.observe(viewLifecycleOwner, Observer { event ->
            val launchRef = event.consume()
            if (launchRef != null) {
                resultLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(launchRef)))
            }
        })

        // Only a true value opens the app; false and null are ignored.
        viewModel.openBankId.observe(viewLifecycleOwner, Observer { open ->
            if (open == true) {
                viewModel.openBankIdApp()
            }
        })

        // The error text is not shown here; any non-null message is reported to the host as a
        // cancellation.
        viewModel.errorB.observe(viewLifecycleOwner, Observer { event ->
            val message = event.consume()
            if (message != null) {
                notifyActivity(true)
            }
        })

        viewModel.cancelledB.observe(viewLifecycleOwner, Observer { event ->
            if (event.consume() == true) {
                notifyActivity(true)
            }
        })

        // Passes the same condition that makes the ID control banner and its info link visible.
        OrderBankIdAnalyticsFlowTracking.trackActivationViewLoaded(
            !viewModel.isNonCancellable && viewModel.useMobileBankId
        )
    }

    /**
     * Each call sets every visibility from scratch, reads the step counter for the session's
     * customer type and reattaches both click listeners; it does nothing when the view is gone.
     * For example, a cancellable flow without mobile BankID and without smart mode shows the
     * title, button, QR image, QR description and redirection text, while smart mode hides the two
     * QR views but keeps the redirection text.
     */
    private fun updateViewVisibility() {
        binding?.also {
            val button = it.toBankidButton
            val infoLink = it.idControlEnforcedInfoLinkButton
            val title = it.pageTitle
            val banner = it.idControlEnforcedBanner
            val scanQrImage = it.scanQrImage
            val scanQrDescription = it.scanQrDescription
            val redirection = it.redirectionDescription
            val waitingForBankIdIndicator = it.waitingForBankidIndicator
            val waitingForBankIdDescription = it.waitingForBankidText

            // The non-cancellable variant replaces the title and button with the waiting indicator
            // and its text, and hides every other view below.
            title.visibility =
                if (viewModel.isNonCancellable)
                    View.GONE
                else
                    View.VISIBLE

            banner.visibility =
                if (!viewModel.isNonCancellable && viewModel.useMobileBankId)
                    View.VISIBLE
                else
                    View.GONE

            infoLink.visibility =
                if (!viewModel.isNonCancellable && viewModel.useMobileBankId)
                    View.VISIBLE
                else
                    View.GONE

            scanQrImage.visibility =
                if (!viewModel.isNonCancellable && !viewModel.useMobileBankId && !viewModel.useSmartMode)
                    View.VISIBLE
                else
                    View.GONE

            scanQrDescription.visibility =
                if (!viewModel.isNonCancellable && !viewModel.useMobileBankId && !viewModel.useSmartMode)
                    View.VISIBLE
                else
                    View.GONE

            redirection.visibility =
                if (!viewModel.isNonCancellable && !viewModel.useMobileBankId)
                    View.VISIBLE
                else
                    View.GONE

            button.visibility =
                if (viewModel.isNonCancellable)
                    View.GONE
                else
                    View.VISIBLE

            waitingForBankIdIndicator.visibility =
                if (viewModel.isNonCancellable)
                    View.VISIBLE
                else
                    View.GONE

            waitingForBankIdDescription.visibility =
                if (viewModel.isNonCancellable)
                    View.VISIBLE
                else
                    View.GONE

            // Youth customers get a separate pair of integer resources for the current step and
            // the total number of steps.
            val (stepResId, maxStepResId) = if (sessionStore.getSession().customerType == CustomerType.YOUTH) {
                OrderBankIdActivationConstants.StepCounterData(R.integer.bankid_order_youth_step_counter_activation, R.integer.bankid_order_youth_step_counter_max_steps)
            } else {
                OrderBankIdActivationConstants.StepCounterData(R.integer.bankid_order_step_counter_activation, R.integer.bankid_order_step_counter_max_steps)
            }

            title.setStep(resources.getInteger(stepResId))
            title.setMaxStep(resources.getInteger(maxStepResId))
            button.setOnClickListener(BelletoOnClickListener(this) { viewModel.onOpenBankIdClicked() })
            infoLink.setOakLinkClickListener { viewModel.onIdControlEnforcedInfoClicked() }
        }
    }
}
