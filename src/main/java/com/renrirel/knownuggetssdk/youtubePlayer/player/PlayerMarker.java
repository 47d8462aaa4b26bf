/*
 * Declares an interface with no methods; implementers gain only its type.
 */
package com.renrirel.knownuggetssdk.youtubePlayer.player;

public interface PlayerMarker {

}
