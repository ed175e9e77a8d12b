/*
 * Holds a help entry; the constructor sets only the title.
 */
package cn.brivarix.live.bean;

public class HelpBean {
    public String title;
    public String content;

    public HelpBean(String title) {
        this.title = title;
    }
}
