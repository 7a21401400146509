package com.amazon.ags.api;

/** Stand-in for the games service client (sign-in service), not the real SDK. */
public interface AGResponseCallback<T>
{
    void onComplete(T result);
}
