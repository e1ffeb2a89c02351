/*
 * Runs the expense-control introduction screen, where the user can give consent. On creation it
 * checks that the required views exist, builds the binding and asks the view model for the current
 * opt-in status. The view model's LiveData then drive the screen: opt-in progress enables the
 * start button, an error shows a banner, and the AccountsConnected navigation event closes the
 * activity with result 2. Pressing the start button submits consent. Back simply finishes the
 * activity.
 */
package se.belleto.calritix.feature.engagementmanager

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.engagementmanager.databinding.ActivityEmIntroductionBinding
import se.belleto.calritix.feature.engagementmanager.model.EMConsentViewModel
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.OakText
import tracking.AdobeTrackingHelper

class EMIntroductionActivity : AwesomeActivity() {

    /**
     * Stays null until onCreate builds it; reading binding before then throws, so observers must
     * be registered only after the binding exists.
     */
    private var _binding: ActivityEmIntroductionBinding? = null
    private val binding: ActivityEmIntroductionBinding
        get() = requireNotNull(_binding) { "Binding for $this is not available" }
    private val emConsentViewModel: EMConsentViewModel by lazy {
        ViewModelProvider(this)[EMConsentViewModel::class.java]
    }

    override fun getLayoutId(): Int = R.layout.activity_em_introduction

    override fun getTitleRes(): Int = R.string.engagementmanager_title

    val ignoredIds: IntArray
        get() = IntArray(0)
    /**
     * A null value counts as false, so the button stays disabled until the view model posts true.
     */
    private val optInObserver = Observer<Boolean> { optIn ->
        binding.getStartedButton.isEnabled = optIn != null && optIn
    }

    /**
     * Only true acts; a later false does not hide a banner that is already shown.
     */
    private val errorObserver = Observer<Boolean> { isError ->
        if (isError) {
            showLoadError()
        }
    }

    /**
     * On RESULT_OK from the launched screen, passes OK to this activity's caller and closes; any
     * other result leaves this screen open.
     */
    private val startActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun showLoadError() {
        binding.generalErrorBanner.visibility = View.VISIBLE
        binding.generalErrorBanner.setMessageText(OakText(R.string.cfem_introduction_error_message))
        binding.getStartedButton.isEnabled = false
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 11 together with result code 2 is passed up, and it is passed up
        // unchanged, so callers see the same code 2 as at the AccountsConnected exit.
        if (requestCode == 11 && resultCode == 2) {
            setResult(resultCode)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding creation
        val viewHierarchy = contentFrame.children.first()

        val requiredIds = arrayOf(
            R.id.general_error_banner,
            R.id.get_started_button,
            R.id.opt_in_debug_button,
            R.id.opt_in_info_fragment,
        )

        // firstOrNull stops at the first absent view, so the exception names only that one.
        val missingViewId = requiredIds.firstOrNull { ViewBindings.findChildViewById<View>(viewHierarchy, it) == null }
        if (missingViewId != null) {
            val name = viewHierarchy.resources.getResourceName(missingViewId)
            throw NullPointerException("Missing required view with ID: $name")
        }

        _binding = ActivityEmIntroductionBinding(
            viewHierarchy as ConstraintLayout,
            ViewBindings.findChildViewById<OakBanner>(viewHierarchy, R.id.general_error_banner)!!,
            ViewBindings.findChildViewById<OakButton>(viewHierarchy, R.id.get_started_button)!!,
            ViewBindings.findChildViewById<OakButton>(viewHierarchy, R.id.opt_in_debug_button)!!,
        )

        // Starts disabled so the button cannot be pressed before the opt-in status has arrived.
        binding.getStartedButton.isEnabled = false
        emConsentViewModel.optInProgress.observe(this, optInObserver)
        emConsentViewModel.error.observe(this, errorObserver)
        emConsentViewModel.checkOptInStatus()
        // "Kom igång" turns the expense control on at the bank; its home takes result 2 as the consent given.
        binding.getStartedButton.setOnClickListener {
            // Disabled so a second tap cannot submit twice; only a later true from optInObserver
            // enables it again.
            binding.getStartedButton.isEnabled = false
            emConsentViewModel.submitConsent()
        }
        // Every other navigation event is ignored here.
        emConsentViewModel.navigationData.observe(this) { event ->
            if (event == EMConsentViewModel.NavigationEvent.AccountsConnected) {
                setResult(2)
                finish()
            }
        }
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTrackingHelper.trackScreen("expense-control/get-started", AdobeTracker)
        }
        // Finishes without setting a result, so the caller gets the default RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }
}
