package com.qualelio.vrpdlplayer.modules.hot.event;

/**
 * Bus event. Asks the hot tab to show its tab bar again.
 */
public class ShowTitleEvent {
}
