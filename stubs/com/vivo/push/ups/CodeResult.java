// Stand-in for Vivo push's result (the Vivo SDK can't be had here).
package com.vivo.push.ups;

public class CodeResult {
    private final int returnCode;

    public CodeResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
