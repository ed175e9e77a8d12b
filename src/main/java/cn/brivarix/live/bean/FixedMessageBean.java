/*
 * A message string paired with the length that FixedBean packs it by.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;

public class FixedMessageBean implements Serializable{

    public int length;
    public String message;

    public FixedMessageBean(String message, int length) {
        this.message = message;
        this.length = length;
    }
}
