// Stand-in for Vivo push's turn-on callback (the Vivo SDK can't be had here).
package com.vivo.push.ups;

public interface UPSTurnCallback {
    void onResult(CodeResult result);
}
