/*
 * Declares an empty class with no fields or behavior.
 */
package com.qualelio.vrpdlplayer.modules.video.misc;

public class VideoPlaceholderB {
}
