package app.register;

import android.content.Context;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.ixbenor.hulk.push.RegisterCallback;

/**
 * Fetches the HMS push token on a background thread and passes it to the
 * callback held by [HuaweiRegisterStrategy].
 */
public class HuaweiTokenThread extends Thread {
    public final Context context;

    /**
     * owner is not kept. The token goes to the callback in HuaweiRegisterStrategy.Instance,
     * whichever was set last.
     */
    public HuaweiTokenThread(HuaweiRegisterStrategy owner, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            RegisterCallback cb = HuaweiRegisterStrategy.Instance.callback;
            // No callback is made when none is set. An ApiException reaches it as token "-1", the
            // same as on OPPO.
            if (cb != null) cb.onToken("华为", token);
        } catch (ApiException e) {
            RegisterCallback cb = HuaweiRegisterStrategy.Instance.callback;
            if (cb != null) cb.onToken("华为", "-1");
        }
    }
}
