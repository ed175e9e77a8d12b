/*
 * Holds a list of message user entries.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class PubMessageBean {
    public List<PubMessageBeanData> list;
}
