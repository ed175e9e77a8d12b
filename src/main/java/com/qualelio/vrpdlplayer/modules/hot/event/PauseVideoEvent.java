package com.qualelio.vrpdlplayer.modules.hot.event;

/**
 * Bus event. Posted when the hot tab or a hot page goes out of sight, so the clip that plays
 * inline is paused.
 */
public class PauseVideoEvent {
}
