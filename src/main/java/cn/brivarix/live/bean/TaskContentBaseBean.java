/*
 * Holds a task item's name with two ints, value and current, that callers fill in.
 */
package cn.brivarix.live.bean;

public class TaskContentBaseBean {

    public String name;
    public int value;

    public int current;
}
