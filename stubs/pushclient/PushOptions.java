// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the push options (none are set here).
package pushclient;

public class PushOptions {
}
