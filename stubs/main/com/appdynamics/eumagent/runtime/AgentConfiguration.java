// Stand-in for the AppDynamics agent's AgentConfiguration (com.appdynamics:appdynamics-runtime), which is not
// served by a registry here. Holds the settings that general/AppDynamics.kt passes through the builder.
package com.appdynamics.eumagent.runtime;

import android.content.Context;

public final class AgentConfiguration {
    public final Context context;
    public final String appKey;
    public final String applicationName;
    public final String collectorURL;

    private AgentConfiguration(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.applicationName = builder.applicationName;
        this.collectorURL = builder.collectorURL;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private String appKey;
        private String applicationName;
        private String collectorURL;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public Builder withCollectorURL(String collectorURL) {
            this.collectorURL = collectorURL;
            return this;
        }

        public AgentConfiguration build() {
            return new AgentConfiguration(this);
        }
    }
}
