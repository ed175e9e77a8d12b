/*
 * Deprecated integer codes for false, true and a group value.
 */
package cn.brivarix.live.constants;

@Deprecated
public interface IFlag {
    int FALSE = 0;
    int TRUE = 1;
    int GROUP = 2;
}
