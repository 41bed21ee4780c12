// Stand-in for the CSJ ad SDK's MediationAdEcpmInfo (an ad service that no registry serves).
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdEcpmInfo {
    String getEcpm();

    String getSdkName();

    String getSlotId();
}
