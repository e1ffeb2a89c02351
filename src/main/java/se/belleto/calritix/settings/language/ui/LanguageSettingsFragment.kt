/*
 * Hosts the language settings Compose screen in a fragment styled as a full-screen dialog. It
 * feeds the screen the view model's state and routes the screen's actions back to the view model.
 */
package se.belleto.calritix.settings.language.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoFragmentManagerFragment

class LanguageSettingsFragment : BelletoFragmentManagerFragment() {

    /**
     * Built through the view model's own Factory and scoped to this fragment.
     */
    private val viewModel by viewModels<LanguageSettingsViewModel>(
        factoryProducer = { LanguageSettingsViewModel.Factory }
    )

    override fun getScreenName(): String = LanguageSettingsFragment::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.OakFullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Collecting here makes the screen recompose each time the view model's state
                // emits.
                val state = viewModel.state.collectAsState()

                // Back navigation closes this fragment directly and does not go through the view
                // model.
                LanguageSettingsScreen(
                    state = state,
                    dispatch = viewModel::dispatch,
                    onNavigateUp = { close() }
                )
            }
        }
    }

    companion object
}
