// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api;

public enum AmazonGamesStatus
{
    CANNOT_INITIALIZE
}
