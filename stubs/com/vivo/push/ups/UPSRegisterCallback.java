// Stand-in for Vivo push's register callback (the Vivo SDK can't be had here).
package com.vivo.push.ups;

public interface UPSRegisterCallback {
    void onResult(TokenResult result);
}
