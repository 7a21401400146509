package com.amazon.ags.api;

/** Stand-in for the games service client (sign-in service), not the real SDK. */
public interface AmazonGamesCallback
{
    void onServiceReady(AmazonGamesClient client);
    void onServiceNotReady(AmazonGamesStatus status);
}
