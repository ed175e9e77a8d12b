package com.qualelio.vrpdlplayer.modules.hot.event;

/**
 * Bus event. Asks the hot tab to hide its title bar, tab bar and divider.
 */
public class HideTitleEvent {
}
