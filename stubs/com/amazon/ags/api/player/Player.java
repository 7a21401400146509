// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api.player;

public class Player
{
    private final String m_alias;

    Player(String alias)
    {
        m_alias = alias;
    }

    public String getAlias()
    {
        return m_alias;
    }
}
