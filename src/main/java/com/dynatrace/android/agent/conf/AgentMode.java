package com.dynatrace.android.agent.conf;

/**
 * Where the agent's configuration comes from.
 */
public enum AgentMode {
    SAAS
}
