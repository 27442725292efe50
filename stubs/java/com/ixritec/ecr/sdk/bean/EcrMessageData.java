package com.ixritec.ecr.sdk.bean;

/**
 * Stand-in for com.ixritec.ecr.sdk.bean.EcrMessageData (ixritec ECR SDK; not served by any
 * registry). The app only names the type, in EcrPairListener.
 */
public class EcrMessageData {
}
