// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api.player;

import com.amazon.ags.api.AGResponseHandle;

/**
 * The signed-in player's alias comes from the system property "ags.player.alias"; with none set,
 * nobody is signed in.
 */
public class PlayerClient
{
    public AGResponseHandle<RequestPlayerResponse> getLocalPlayer(Object... userData)
    {
        String alias = System.getProperty("ags.player.alias");
        return new AGResponseHandle<>(new RequestPlayerResponse(alias == null ? null : new Player(alias)));
    }
}
