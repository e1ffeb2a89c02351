package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.model.EMServerStateViewModel

/**
 * Shown by the expense control's home right after the customer turned it on, while the bank puts the transactions in
 * their categories: closes with RESULT_OK once the bank is ready, RESULT_CANCELED when it does not answer (the home
 * then closes).
 */
class CategorizationInProgressActivity : AwesomeActivity() {

    private val serverStateViewModel by lazy { ViewModelProvider(this)[EMServerStateViewModel::class.java] }

    override fun getLayoutResId(): Int = R.layout.activity_categorization_in_progress

    override fun getTitleResId(): Int = R.string.engagementmanager_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        serverStateViewModel.navigationData.observe(this) { event ->
            when (event) {
                EMServerStateViewModel.NavigationEvent.Ready -> {
                    setResult(RESULT_OK)
                    finish()
                }
                EMServerStateViewModel.NavigationEvent.Configuring -> window.decorView.postDelayed({ serverStateViewModel.load() }, 2000)
            }
        }
        serverStateViewModel.viewState.observe(this) { state ->
            if (state is ManagedViewState.Error) {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
        serverStateViewModel.load()
    }
}
