package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, under the shrunk names the app calls: it takes the
 * settings and the events and sends nothing.
 */
public final class a
{
    /** The SDK's builder settings. */
    public static final class a_2
    {
        public static b a;
        public boolean b;
        public int c;
        public long d;
        public boolean e;
        public boolean f;
        public boolean g;
        public int h;
    }

    private a()
    {
    }

    /** Logs an event; nothing is sent. */
    public static void a(String event)
    {
    }

    /** Starts the SDK; nothing is sent. */
    public static void a(b listener, boolean logEnabled, int logLevel, long sessionTimeout, boolean crashReporting,
            boolean pulseEnabled, boolean captureUncaughtExceptions, int performanceMetrics, Context context, String apiKey)
    {
    }
}
