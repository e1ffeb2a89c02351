package se.belleto.calritix.feature.paymenttransfer.addrecipient

import android.app.Activity
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/**
 * Hosts adding a recipient (AddNewRecipientFragment, the start of nav_graph_add_new_recipient), opened by class
 * name from the recipient list; "extraManageRecipient" tells whether the list manages recipients. A recipient
 * signed and added ends the activity with RESULT_OK, so the list loads its recipients again.
 */
class AddNewRecipientActivity : BaseActivity(R.layout.activity_add_new_recipient) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_add_new_recipient) as NavHostFragment
        if (savedInstanceState == null) {
            navHost.navController.setGraph(R.navigation.nav_graph_add_new_recipient, AddNewRecipientFragmentArgs(isPriority = true).toBundle())
        }
        navHost.childFragmentManager.setFragmentResultListener(REQUEST_KEY_ADD_NEW, this) { _, _ ->
            setResult(Activity.RESULT_OK)
        }
    }
}
