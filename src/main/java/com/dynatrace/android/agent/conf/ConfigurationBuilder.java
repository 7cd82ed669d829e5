package com.dynatrace.android.agent.conf;

/**
 * Collects the monitoring agent's settings: its mode, the application id, the beacon URL and
 * whether actions without events are sent.
 */
public class ConfigurationBuilder {

    protected static final String LOGTAG = "dtxConfigurationBuilder";

    protected final AgentMode agentMode;
    protected final String applicationId;
    protected final String beaconUrl;
    protected boolean sendEmptyAction;

    protected ConfigurationBuilder(AgentMode agentMode, String applicationId, String beaconUrl) {
        this.agentMode = agentMode;
        this.applicationId = applicationId;
        this.beaconUrl = beaconUrl;
    }

    public ConfigurationBuilder withSendEmptyAction(boolean sendEmptyAction) {
        this.sendEmptyAction = sendEmptyAction;
        return this;
    }
}
