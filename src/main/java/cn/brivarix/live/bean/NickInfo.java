/*
 * Holds a list of user nickname and head entries.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;
import java.util.List;

public class NickInfo implements Serializable {
    public List<NickHead> infos;
}
