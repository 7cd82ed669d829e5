package com.ixnotec.dragon.toolkit.cloud;

/**
 * Where the compressed stack's resource connects to, and the token it is authorized with.
 */
final class ResourceRequest {
    final String endpoint;
    final String accessToken;

    ResourceRequest(String endpoint, String accessToken) {
        this.endpoint = endpoint;
        this.accessToken = accessToken;
    }
}
