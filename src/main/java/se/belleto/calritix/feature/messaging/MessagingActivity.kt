/*
 * Builds the message-box navigation graph for this activity's nav host and picks where it starts,
 * based on the boolean intent extra "extraStartNewMessage". When the extra is true, the graph
 * starts at the write-new-message screen with a start bundle. That bundle sets both links and the
 * subject to null and sets isMessageBoxFetchNeeded to true. Otherwise the graph starts at the
 * message box with no arguments.
 */
package se.belleto.calritix.feature.messaging

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerById

class MessagingActivity : BaseActivity(R.layout.activity_messaging) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val navController = findNavControllerById(R.id.nav_host_message_box)
    // If no nav controller is found under this id, no graph is set and the activity only shows its
    // layout.
    if (navController != null) {
      val navGraph = navController.navInflater.inflate(R.navigation.nav_graph_message_box)
      // The extra defaults to false, so an intent without it opens the message box.
      val args = if (intent.getBooleanExtra("extraStartNewMessage", false)) {
        navGraph.setStartDestination(R.id.write_new_message_fragment)

        // Start arguments for writing a new message: no links or subject, message box must be fetched
        Bundle().apply {
          // Link's type is checked at run time to choose the Bundle put method, using the same
          // keys as ToWriteNewMessage.arguments. If Link is neither Parcelable nor Serializable,
          // the key is left out.
          if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
            putParcelable("baseInfoLink", null)
          } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
            putSerializable("baseInfoLink", null)
          }
          putString("subject", null)
          if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
            putParcelable("threadLink", null)
          } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
            putSerializable("threadLink", null)
          }
          putBoolean("isMessageBoxFetchNeeded", true)
        }
      } else {
        navGraph.setStartDestination(R.id.new_message_box_fragment)
        null
      }
      // The args bundle becomes the start destination's arguments, and it is null on the
      // message-box path.
      navController.setGraph(navGraph, args)
    }
  }
}
