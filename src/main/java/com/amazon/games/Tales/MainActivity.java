package com.amazon.games.Tales;

import lorriZo.fAndroidHarness;

/**
 * The launcher activity: the harness with the engine's native library loaded.
 */
public class MainActivity extends fAndroidHarness
{
    static
    {
        System.loadLibrary("engine");
    }
}
