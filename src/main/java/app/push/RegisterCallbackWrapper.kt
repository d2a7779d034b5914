/*
 * Implements RegisterCallback by passing every call unchanged to the wrapped delegate.
 */
package app.push

import com.ixbenor.hulk.push.RegisterCallback

class RegisterCallbackWrapper(private val delegate: RegisterCallback) :
    RegisterCallback {
    override fun onToken(currentType: String, token: String) {
        delegate.onToken(currentType, token)
    }

    override fun onNotifyMessageOpened(extras: String) {
        delegate.onNotifyMessageOpened(extras)
    }
}
