/*
 * Checks the wiring that setUpManagedFragment sets up between a ManagedViewModel's viewState
 * LiveData and a fragment. Loading and later states drive setLoading, an Error state shows a
 * network error dialog whose positive button calls onRetry, and the pending action runs. The test
 * fragment only records these calls. The test pushes states directly and pumps the main looper so
 * the dialog transaction and click effects complete.
 */
package se.belleto.calritix.core.ui

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost

@RunWith(RobolectricTestRunner::class)
class ManagedFragmentTest {

    /**
     * A MutableLiveData viewState lets the test set states by hand, with no real loading logic
     * behind them.
     */
    class TestViewModel : ManagedViewModel {
        override val viewState = MutableLiveData<ManagedViewState>()
    }

    class TestFragment : Fragment(), ManagedFragment {
        val viewModel = TestViewModel()
        /**
         * Keeps every setLoading call in order, so the test can compare the whole sequence.
         */
        val loading = mutableListOf<Boolean>()
        var retries = 0
        var pendingActionsRun = 0

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Runs in onViewCreated with viewLifecycleOwner, so observation exists only once the
            // fragment has a view. That is why the fragment is added to a container and returns a
            // view.
            setUpManagedFragment(viewLifecycleOwner, null, viewModel, parentFragmentManager)
        }

        override fun onCreateView(
            inflater: android.view.LayoutInflater,
            container: android.view.ViewGroup?,
            savedInstanceState: Bundle?
        ): View = View(inflater.context)

        override fun setLoading(loading: Boolean) {
            this.loading += loading
        }

        override fun onRetry() {
            retries++
        }

        override fun runPendingAction() {
            pendingActionsRun++
        }
    }

    @Test
    fun errorStateOffersRetryAndContentEndsLoading() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = TestFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // Set on the main thread one after another, so the observer sees Loading and then Error.
        fragment.viewModel.viewState.value = ManagedViewState.Loading
        fragment.viewModel.viewState.value = ManagedViewState.Error()
        // Lets the error dialog's fragment transaction finish, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager
            .findFragmentByTag(NetworkErrorDialogHost.TAG) as DialogFragment
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the effects of the retry click before the final state is pushed.
        shadowOf(Looper.getMainLooper()).idle()
        fragment.viewModel.viewState.value = ManagedViewState.Success

        assertEquals(1, fragment.retries)
        // Loading reported true, then false came twice, after Error and after Success. Over the
        // whole sequence the positive button called onRetry once and runPendingAction ran once.
        assertEquals(listOf(true, false, false), fragment.loading)
        assertEquals(1, fragment.pendingActionsRun)
    }
}
