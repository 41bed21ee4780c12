// Stand-in for the CSJ ad SDK's TTAdLoadType (an ad service that no registry serves).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
