// Stand-in for the CSJ ad SDK's MediationSplashManager (an ad service that no registry serves).
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationSplashManager {
    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
