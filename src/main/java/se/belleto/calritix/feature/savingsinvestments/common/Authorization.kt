/*
 * Exposes whether authorization is turned on in the app config.
 */
package se.belleto.calritix.feature.savingsinvestments.common

import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.lib.authorization.AuthorizationModel

class Authorization : AuthorizationModel {

    companion object {
        /**
         * Read once, when the companion is first used, so later config changes are not seen.
         */
        val isEnabled: Boolean = AppConfigStore.getInstance().isAuthorizationEnabled()
    }

}
