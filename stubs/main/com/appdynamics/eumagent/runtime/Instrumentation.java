// Stand-in for the AppDynamics agent's Instrumentation entry point, which is not served by a registry here.
// start() keeps the configuration the agent runs with; there is no collector to report to.
package com.appdynamics.eumagent.runtime;

public final class Instrumentation {
    private static volatile AgentConfiguration current;

    private Instrumentation() {
    }

    public static void start(AgentConfiguration configuration) {
        current = configuration;
    }
}
