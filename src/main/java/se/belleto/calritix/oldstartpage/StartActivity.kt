package se.belleto.calritix.oldstartpage

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.commit
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.ACTION_LAUNCH_VIA_START_ACTIVITY
import se.belleto.calritix.core.navigation.EXTRA_START_ACTIVITY_INTENT
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.oldstartpage.notificationprimer.PushNotificationPrimerActivity

/**
 * The start screen after login (old navigation): the start page of swidgets under the toolbar, in
 * the drawer layout of the main menu. Until the push notification primer is completed, it shows
 * the primer on top. Launched
 * with [ACTION_LAUNCH_VIA_START_ACTIVITY], it starts the screen its intent carries on top.
 */
class StartActivity : BaseActivity(R.layout.activity_start), NavigationDrawerCallbacks {

    /** Whether the last screen started for a result ended with RESULT_OK. */
    @JvmField
    var lastResultOk = false

    private val notificationPrimer =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            @Suppress("UNCHECKED_CAST") (StartActivityResultCallback(this, 1) as ActivityResultCallback<ActivityResult>)
        )

    override fun getDrawerLayout(): DrawerLayout? = findViewById(R.id.start_drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_drawer_start)
            setNavigationContentDescription(R.string.start_page_open_menu)
            setNavigationOnClickListener { getDrawerLayout()?.openDrawer(GravityCompat.START) }
        }
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.start_fragment_container, StartPageSwidgetsFragment())
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion) {
                notificationPrimer.launch(Intent(this, PushNotificationPrimerActivity::class.java))
            }
            if (intent.action == ACTION_LAUNCH_VIA_START_ACTIVITY) {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Intent>(EXTRA_START_ACTIVITY_INTENT)?.let { startActivity(it) }
            }
        }
    }

}
