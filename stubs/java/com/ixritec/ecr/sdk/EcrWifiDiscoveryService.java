package com.ixritec.ecr.sdk;

/**
 * Stand-in for com.ixritec.ecr.sdk.EcrWifiDiscoveryService (ixritec ECR SDK; not served by any
 * registry). The app only declares a field of this type.
 */
public class EcrWifiDiscoveryService {
}
