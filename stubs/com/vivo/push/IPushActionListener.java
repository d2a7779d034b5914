// Stand-in for Vivo push's action listener (the Vivo SDK can't be had here).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int stateCode);
}
