/*
 * Serializable holder for a list of ConnectMicUser entries.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;
import java.util.List;

public class BroadcastConnects implements Serializable {
    public List<ConnectMicUser> connects;
}
