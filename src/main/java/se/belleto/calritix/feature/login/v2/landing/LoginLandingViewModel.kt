package se.belleto.calritix.feature.login.v2.landing

import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import se.belleto.calritix.core.datamodels.security.SecurityMessage
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.preloginloader.PreLoginRepository

/** What the landing screen of the newer login API shows: the bank's security message, and where it navigates. */
class LoginLandingViewModel : ViewModel() {

    /** The bank's current security warning; null when there is none. */
    val securityMessage: Flow<SecurityMessage?> = flow {
        val result = PreLoginRepository.fetchSecurityMessage()
        emit(
            (result as? RepoResult.Success)?.data?.let {
                SecurityMessage(it.title.orEmpty(), it.body.orEmpty(), it.primaryText.orEmpty(), it.secondaryText.orEmpty(), it.actionText)
            }
        )
    }

    private val navigationChannel = Channel<NavDirections>(Channel.BUFFERED)

    /** Destinations the landing screen is to navigate to. */
    val navigation: Flow<NavDirections> = navigationChannel.receiveAsFlow()

    /** Debug: log in against recorded answers instead of the bank. */
    var isMockedLogin: Boolean = false
        private set

    fun setMockedLogin(mocked: Boolean) {
        isMockedLogin = mocked
    }
}
