/*
 * Holds a text message and its content.
 */
package cn.brivarix.live.bean;

public class QimTextMessage {
	public String msg;
	public String content;
}
