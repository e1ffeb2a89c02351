package se.belleto.calritix.feature.login.profilepicker

import androidx.fragment.app.Fragment

/**
 * The page shown when a chosen profile can't be used in this app; its store link opens the
 * listing of the app that serves the profile (SignUpClickHandler, action 6). Nothing in this
 * version navigates to it.
 */
class ProfileSelectErrorFragment : Fragment()
