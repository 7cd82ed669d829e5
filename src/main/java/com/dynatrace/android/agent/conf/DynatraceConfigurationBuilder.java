package com.dynatrace.android.agent.conf;

import com.dynatrace.android.agent.util.Utility;

/**
 * Builder class for {@code DynatraceConfiguration}.
 */
@SuppressWarnings("unused")
public class DynatraceConfigurationBuilder extends ConfigurationBuilder {

    private static final boolean MANAGED_CLUSTER_DEFAULT = false;
    private static final String CLUSTER_URL_DEFAULT = "https://live.dynatrace.com";
    private static final boolean ACTION_SEND_EMPTY = true;

    private static final String MONITOR = "mbeacon";

    /**
     * Creates a builder with an application name and a Mobile Beacon endpoint URL on ActiveGate.
     *
     * @param applicationId The application name.
     * @param beaconUrl The beacon endpoint URL on ActiveGate.
     */
    public DynatraceConfigurationBuilder(String applicationId, String beaconUrl) {
        // Every constructor ends up here, so the agent mode is always SAAS, even when the
        // deprecated path is given managedCluster = true.
        super(AgentMode.SAAS, applicationId, beaconUrl);
        // Sending empty actions is switched on by default for every constructor.
        withSendEmptyAction(ACTION_SEND_EMPTY);
    }

    /***
     * Creates a builder with the application name, the environment id and the cluster url.
     *
     * @param applicationId Name of the application.
     * @param environmentId Environment id provided by Dynatrace.
     * @param clusterUrl Dynatrace cluster URL.
     * @deprecated Use {@link DynatraceConfigurationBuilder#DynatraceConfigurationBuilder(String, String)} instead.
     */
    @Deprecated
    public DynatraceConfigurationBuilder(String applicationId, String environmentId, String clusterUrl) {
        this(applicationId, environmentId, clusterUrl, MANAGED_CLUSTER_DEFAULT);
    }

    /**
     * Creates a builder with the application name, the environment id, the cluster url and an information if the cluster is a managed one.
     *
     * @param applicationId Name of the application.
     * @param environmentId Environment id (SaaS) or tenant (Managed).
     * @param clusterUrl Dynatrace cluster or managed URL.
     * @param managedCluster If {@code false}, cluster construction is used, if {@code true}, managed construction is used.
     * @deprecated Use {@link DynatraceConfigurationBuilder#DynatraceConfigurationBuilder(String, String)} instead.
     */
    @Deprecated
    public DynatraceConfigurationBuilder(String applicationId, String environmentId, String clusterUrl,
            boolean managedCluster) {
        // The beacon URL passed on is null when the environment id is rejected.
        this(applicationId, generateBeaconUrl(environmentId, clusterUrl, managedCluster));
    }

    /***
     * Generates a Mobile Beacon endpoint URL on ActiveGate using an environment id and a cluster URL.
     *
     * @param environmentId The environment id.
     * @param clusterUrl The cluster URL.
     * @param isManagedCluster If {@code true}, the configuration address consists of the cluster url, the monitor type
     * constant and the environment id at the end. Otherwise, the configuration consists of the scheme, the environment id,
     * the hostname part and the monitor type constant.
     * @return The beacon endpoint URL on ActiveGate.
     */
    @Deprecated
    private static String generateBeaconUrl(String environmentId, String clusterUrl, boolean isManagedCluster) {
        // check environmentID
        if (BuilderUtil.truncateString(environmentId) != null) {
            // A null cluster URL falls back to the public default cluster.
            clusterUrl = clusterUrl != null ? clusterUrl : CLUSTER_URL_DEFAULT;
            // get formatted Cluster/Managed URL
            String formattedUrlParts[] = BuilderUtil.getFormattedUrlParts(clusterUrl);

            if (isManagedCluster) {
                // Managed layout keeps the host intact and appends the id as a path: parts[0] +
                // parts[1] + "mbeacon/" + environmentId.
                return formattedUrlParts[0] + formattedUrlParts[1] + MONITOR + "/" + environmentId;
            } else {
                // Cluster layout puts the environment id as a subdomain in front of the host:
                // parts[0] + environmentId + "." + parts[1] + "mbeacon".
                return formattedUrlParts[0] + environmentId + "." + formattedUrlParts[1] + MONITOR;
            }
        }
        // Reached only when truncateString returns null for the environment id.
        Utility.zlogE(LOGTAG, "invalid value for environment id");

        return null;
    }
}
