// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the assembled push channels.
package com.xiaomi.mipush.sdk;

public enum l_2 {
    ASSEMBLE_PUSH_HUAWEI, ASSEMBLE_PUSH_FCM, ASSEMBLE_PUSH_COS, ASSEMBLE_PUSH_FTOS
}
