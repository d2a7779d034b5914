// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the sync steps.
package com.xiaomi.mipush.sdk;

public enum k_2 {
    DISABLE_PUSH, ENABLE_PUSH, UPLOAD_HUAWEI_TOKEN, UPLOAD_FCM_TOKEN, UPLOAD_COS_TOKEN, UPLOAD_FTOS_TOKEN
}
