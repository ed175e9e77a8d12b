package com.qualelio.vrpdlplayer.modules.hot.event;

/**
 * Bus event. Posted before another screen opens from the clip list, so the inline player stops.
 */
public class StopVideoEvent {
}
