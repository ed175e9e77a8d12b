/*
 * Holds a list of image strings.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class HeartConfig {
    public List<String> img;
}
