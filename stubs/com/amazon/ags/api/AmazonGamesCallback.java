// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api;

public interface AmazonGamesCallback
{
    void onServiceReady(AmazonGamesClient client);
    void onServiceNotReady(AmazonGamesStatus status);
}
