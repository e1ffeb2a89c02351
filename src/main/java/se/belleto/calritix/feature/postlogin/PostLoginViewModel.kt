package se.belleto.calritix.feature.postlogin

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Where the post-login flow takes the user: a screen to launch, or the start screen beneath it. */
enum class DestinationRoutes { START, FULL_ACCOUNT_LIST }

data class PostLoginState(val destination: DestinationRoutes)

/** A value that is taken once: [getContentIfNotHandled] answers it the first time only. */
class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}

/**
 * Routes the user after login: the destination named by the starting intent's
 * [EXTRA_DESTINATION], the full account list when it names none.
 */
class PostLoginViewModel : ViewModel() {
    private val _state = MutableLiveData<Event<PostLoginState>>()
    val state: LiveData<Event<PostLoginState>> = _state

    fun startRouting(intent: Intent) {
        val destination = intent.getStringExtra(EXTRA_DESTINATION)?.let { DestinationRoutes.valueOf(it) }
        _state.value = Event(PostLoginState(destination ?: DestinationRoutes.FULL_ACCOUNT_LIST))
    }

    companion object {
        const val EXTRA_DESTINATION = "se.belleto.calritix.feature.postlogin.extraDestination"
    }
}
