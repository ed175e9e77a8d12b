/*
 * Immutable event payload carrying a list position plus one of a uid, an id or a text. The
 * constructor used decides which getter holds a value; the others stay at 0 or null.
 */
package cn.brivarix.live.bean;

public class DynamicDeteleBean {
    private long uid;
    private String text;
    private int id;
    private int position;

    /**
     * The overloads differ only in long versus int for the first argument. A plain int argument
     * picks the id constructor, so a long must be passed to set uid.
     */
    public DynamicDeteleBean(long uid, int position) {
        this.uid = uid;
        this.position = position;
    }

    public DynamicDeteleBean(int id, int position) {
        this.id = id;
        this.position = position;
    }

    public DynamicDeteleBean(String text, int position) {
        this.text = text;
        this.position = position;
    }

    public long getUid() {
        return uid;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }
}
