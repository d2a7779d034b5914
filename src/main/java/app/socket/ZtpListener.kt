package app.socket

/**
 * Every callback has an empty default, so subclasses override only the events they need.
 */
abstract class ZtpListener{

    open fun onStateChanged(state:Boolean){}
    open fun onError(code:Int,msg:String){}
    open fun onPacket(packet: ZtpPacket?){}
    open fun onData(ztpData: ZtpPacket){}
}
