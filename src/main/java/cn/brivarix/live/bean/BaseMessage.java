/*
 * Basic chat message whose toString gives "name: content", or only content when name is empty.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.util.StringUtils;

public class BaseMessage {
    public int viewType;

    public String name;
    public String content;
    public long uid = -1;
    public int level=-1;

    @Override
    public String toString() {
        return StringUtils.isEmpty(name) ? content : (name + ": " + content);
    }

}
