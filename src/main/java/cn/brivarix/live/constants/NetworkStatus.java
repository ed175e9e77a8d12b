/*
 * Network connection kinds: init, none, mobile and wifi.
 */
package cn.brivarix.live.constants;

public enum NetworkStatus {
    init,none,mobile,wifi
}
