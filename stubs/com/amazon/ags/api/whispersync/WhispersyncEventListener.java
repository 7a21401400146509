// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api.whispersync;

/** Subclasses override the events they want. */
public abstract class WhispersyncEventListener
{
    public void onAlreadySynchronized() {}
    public void onNewCloudData() {}
    public void onFirstSynchronize() {}
    public void onDataUploadedToCloud() {}
    public void onSyncFailed(FailReason reason) {}
    public void onThrottled() {}
    public void onDiskWriteComplete() {}
}
