package se.belleto.calritix.feature.subscriptionmanager.activity

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.subscriptionmanager.model.GetBaseInfoResponse
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerAndromedaViewModel

/**
 * The subscription manager's way in (`generateSubscriptionManagerIntent`): asks the bank whether the customer has its
 * agreement and opens its own page ([WebViewActivity]) when so, else the onboarding ([OnboardingActivity]), passing on
 * where it was opened from; it ends with what that screen ends with.
 */
class SubscriptionManagerActivity : BaseActivity(0) {

    private val viewModel: SubscriptionManagerAndromedaViewModel by viewModels()

    val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        setResult(it.resultCode, it.data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        viewModel.baseInfo.observe(this) { result: GetBaseInfoResponse? ->
            val wasAgreement = result?.hasAgreement == true
            val extraSource = intent.getStringExtra("extraSource") ?: ""
            val nextScreen = if (wasAgreement) {
                "se.belleto.calritix.feature.subscriptionmanager.activity.WebViewActivity"
            } else {
                "se.belleto.calritix.feature.subscriptionmanager.activity.OnboardingActivity"
            }
            startForResult.launch(Navigator.createIntent(this, nextScreen).putExtra("extraSource", extraSource))
        }
        // Without the bank's answer the agreement is not known (the observer's null): the onboarding is opened.
        viewModel.viewState.observe(this) { if (it is ManagedViewState.Error) viewModel.baseInfo.value = null }
        viewModel.getBaseInfo()
    }
}
