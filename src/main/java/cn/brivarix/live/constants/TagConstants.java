/*
 * Two tag strings, one for NIM messages and one for QIM messages.
 */
package cn.brivarix.live.constants;

public interface TagConstants {

    String TAG_NIM_MESSAGE = "NimMessage";
    String TAG_QIM_MESSAGE = "QimMessage";
}
