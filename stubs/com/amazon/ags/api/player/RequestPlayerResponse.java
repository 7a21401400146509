// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api.player;

/** The local player, or an error when nobody is signed in. */
public class RequestPlayerResponse
{
    private final Player m_player;

    RequestPlayerResponse(Player player)
    {
        m_player = player;
    }

    public boolean isError()
    {
        return m_player == null;
    }

    public Player getPlayer()
    {
        return m_player;
    }

    public String getError()
    {
        return isError() ? "NOT_SIGNED_IN" : null;
    }
}
