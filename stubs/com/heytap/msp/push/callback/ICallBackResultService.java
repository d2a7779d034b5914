// Stand-in for Heytap push's result callback (the Heytap SDK can't be had here).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int code, String message);

    void onSetPushTime(int responseCode, String pushTime);
}
