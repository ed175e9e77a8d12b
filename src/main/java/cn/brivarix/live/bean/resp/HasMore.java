/*
 * Base for paged responses; hasmore() is true only when hasmore is 1.
 */
package cn.brivarix.live.bean.resp;

public class HasMore {
    public int hasmore;

    public boolean hasmore(){
        return hasmore == 1;
    }
}
