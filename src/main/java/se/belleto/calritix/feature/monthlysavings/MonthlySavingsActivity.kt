/*
 * Hosts the monthly savings flow in a navigation graph. onCreate restores activity-scoped
 * singletons, asks the view model for onboarding status, and inflates the layout. On first
 * creation only, it starts the graph with a start destination and arguments taken from intent
 * extras. It registers analytics and fragment lifecycle callbacks on the nav host's children.
 * Later intents carrying a navigation target move to the account-and-date screen. Singletons are
 * saved with the instance state and cleared on every destroy, while the shared cache is cleared
 * only on finish.
 */
package se.belleto.calritix.feature.monthlysavings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.monthlysavings.data.repository.MonthlySavingsCache
import se.belleto.calritix.feature.monthlysavings.databinding.ActivityMonthlySavings2Binding
import se.belleto.calritix.feature.monthlysavings.model.buildNavArguments
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.model.toNavArguments
import se.belleto.calritix.feature.monthlysavings.ui.args.RegularSavingData
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.RecurringTransfer
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.restoreActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScopedSingletons
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class MonthlySavingsActivity : BaseActivity(0), NavigationDrawerCallbacks {

	companion object {
		const val DEFAULT_FLAGS = 0
	}

	/**
	 * Created once per activity instance and registered on the nav host's child fragment manager
	 * in onCreate.
	 */
	private val lifecycleCallbacks =
		createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }

	private val viewModel by viewModels<MonthlySavingsActivityViewModel>()

	/**
	 * Null before the layout is inflated in onCreate and after onDestroy.
	 */
	override fun getDrawerLayout(): DrawerLayout? = binding?.drawerLayout


	override fun finish() {
		super.finish()

		// Runs only on an explicit finish, so the cache survives a recreation such as rotation.
		MonthlySavingsCache.clear()
	}

	/**
	 * Set in onCreate right after setContentView and cleared in onDestroy; the view is not held
	 * past destruction.
	 */
	private var binding: ActivityMonthlySavings2Binding? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Must run before anything reads the singletons, such as the analytics registration below.
		// On first launch the bundle is null.
		restoreActivityScopedSingletons(savedInstanceState)

		viewModel.getIsCustomerOnboarded()

		val layoutInflater = layoutInflater
		ActivityMonthlySavings2Binding.inflate(layoutInflater)
			.also {
				setContentView(it.root)
				binding = it
			}

		if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
			binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
			binding?.navigationFragment?.visibility = View.VISIBLE
		}

		// On recreation the nav host restores its own back stack, so the graph is set only on
		// first creation.
		if (savedInstanceState == null) {
			findNavControllerOrNull(R.id.nav_host)?.also { navController ->
				val navGraph = navController.navInflater.inflate(R.navigation.nav_graph_monthly_savings2)

				val args = intent.toNavArguments()
				navGraph.setStartDestination(args)

				findNavControllerOrNull(R.id.nav_host)?.also { navCtrl ->
					val bundle = when {
						// An account extra takes precedence over a deposit order id, then the saving of
						// the item-detail mode (its transfer's id). If none is present, the graph starts
						// without arguments.
						MonthlySavingsNavigation.getNavigationAccount(intent) != null ->
							intent.buildNavArguments(account = MonthlySavingsNavigation.getNavigationAccount(intent))
						// The deposit order id is used only when no account extra is present.
						intent.getStringExtra("extraMonthlySavingsDepositOrderId") != null ->
							intent.buildNavArguments(orderId = intent.getStringExtra("extraMonthlySavingsDepositOrderId"))
						// The flag defaults to false. A missing transfer extra still opens item
						// detail, with a RegularSavingData whose id is null.
						intent.getBooleanExtra("extraMonthlySavingsItemDetailView", false) ->
							bundleOf("regularSavingData" to RegularSavingData(intent.getParcelableExtra<RecurringTransfer>("extraMonthlySavingTransfer")?.id))
						else -> null
					}

					// The bundle, possibly null, becomes the arguments of the start destination.
					navCtrl.setGraph(navGraph, bundle)
				}
			}
		}

		// When the singleton is absent, analytics registration is skipped.
		monthlySavingsActivitySingleton()?.analytics?.register(this@MonthlySavingsActivity)

		val navHost = supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment

		if (navHost != null) {
			val childFragmentManager = navHost.childFragmentManager
			// false registers the callbacks only for fragments directly in the nav host, not for
			// their nested children.
			childFragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false)
		}
	}

	override fun onDestroy() {
		super.onDestroy()

		binding = null

		// Runs on every destroy, rotation included; the state saved in onSaveInstanceState brings
		// the singletons back in the next onCreate.
		clearActivityScopedSingletons()
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)

		val monthlySavings = monthlySavingsActivitySingleton()

		val navigationTarget: String? = MonthlySavingsNavigation.getNavigationTarget(intent)

		// Intents without a navigation target are ignored.
		if (navigationTarget != null) {

			// Tracking and showing happen before navigating, in this order.
			monthlySavings?.analytics?.trackScreenView(R.id.add, navigationTarget)
			monthlySavings?.logic?.show(navigationTarget)

			(supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment)
					?.navController
					?.navigate(resId = R.id.toAccountAndDateFragment, args = null, navOptions = null)
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)

		saveActivityScopedSingletons(outState)
	}
}
