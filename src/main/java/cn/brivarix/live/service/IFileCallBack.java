package cn.brivarix.live.service;

/**
 * Listener slot that {@link DownManager} keeps for gift file events. No event is delivered
 * through it by the current code.
 */
public interface IFileCallBack {
}
