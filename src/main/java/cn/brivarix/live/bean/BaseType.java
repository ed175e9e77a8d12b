package cn.brivarix.live.bean;

import java.io.Serializable;

/**
 * Base of the list items that share one adapter: holderType picks the view holder, type is the
 * item's own kind (getType() may be overridden by rows with a fixed kind).
 */
public class BaseType implements Serializable {

    /**
     * Chooses the view holder in the shared adapter; AdItem sets 2.
     */
    public int holderType;
    public int type;

    public int getType() {
        return type;
    }
}
