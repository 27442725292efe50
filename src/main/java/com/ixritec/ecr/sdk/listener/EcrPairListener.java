/*
 * Notified when a device pairs, with message data and a pairing string, or when it unpairs.
 */
package com.ixritec.ecr.sdk.listener;

import com.ixritec.ecr.sdk.bean.EcrMessageData;

public interface EcrPairListener {
    void onDevicePair(EcrMessageData ecrMessageData, String pairData);

    void onDeviceUnpair(EcrMessageData ecrMessageData);
}
