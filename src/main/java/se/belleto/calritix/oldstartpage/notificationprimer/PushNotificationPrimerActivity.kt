/*
 * Hosts the notification primer flow. It sets the primer layout after the base setup and then
 * turns on edge-to-edge drawing.
 */
package se.belleto.calritix.oldstartpage.notificationprimer

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class PushNotificationPrimerActivity : BaseActivity(0) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_notification_primer)
    enableEdgeToEdge()
  }
}
