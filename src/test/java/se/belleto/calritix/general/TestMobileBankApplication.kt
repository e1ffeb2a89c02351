package se.belleto.calritix.general

import bankserver.AWAIT_MILLIS
import com.bumptech.glide.Glide
import java.lang.reflect.Method
import kotlinx.coroutines.cancel
import org.robolectric.TestLifecycleApplication
import se.belleto.calritix.common.VirtualAssistantSessionStore
import se.belleto.calritix.core.network.BelletoNetworkConfig

/**
 * The app as Robolectric runs it in every test (it takes the "Test" one of the manifest's Application). What a test
 * leaves running ends with it, so none of it reaches into the next test: the bank calls still under way (their
 * answers are posted before the next test clears the main looper), Glide (a static that keeps the app it was first
 * used with, and its threads) and the assistant's chat (a static with its own scope).
 */
class TestMobileBankApplication : MobileBankApplication(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        val dispatcher = BelletoNetworkConfig.okHttpClient().dispatcher
        dispatcher.cancelAll()
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        Glide.tearDown()
        VirtualAssistantSessionStore.session?.scope?.cancel()
        VirtualAssistantSessionStore.session = null
    }
}
