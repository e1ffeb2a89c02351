/*
 * Shows one login profile as a clickable row.
 */
package se.belleto.calritix.feature.login.profilepicker

import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.login.api.LoginProfile

/** One profile to choose: its name, and the organisation number of a company. */
class ProfileItem(private val profile: LoginProfile, private val onClick: (LoginProfile) -> Unit) :
    Item<GroupieViewHolder>() {

    override fun getLayout(): Int = R.layout.item_login_profile

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.profileName).text = profile.name
        // A profile without an organisation number shows the private-profile label instead.
        viewHolder.itemView.findViewById<TextView>(R.id.profileDetail).text = profile.organisationNumber
            ?: viewHolder.itemView.context.getString(R.string.login_profile_private)
        // The listener is set again on every bind, so a reused view reports the profile it now
        // shows.
        viewHolder.itemView.setOnClickListener { onClick(profile) }
    }
}
