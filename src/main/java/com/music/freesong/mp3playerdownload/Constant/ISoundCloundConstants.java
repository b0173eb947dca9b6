/*
 * An empty interface that declares no constants or methods.
 */
package com.music.freesong.mp3playerdownload.Constant;

public interface ISoundCloundConstants {
}
