package com.qualelio.vrpdlplayer.modules.hot.event;

/**
 * Bus event. Posted when a hot category page has built its view.
 */
public class HotOneCreatedEvent {
}
