package com.squareup.a;

/**
 * Stand-in for the LeakCanary leak watcher, under its shrunk name: the app keeps a reference to
 * it and watches nothing.
 */
public final class a
{
    public static final a a = new a();

    private a()
    {
    }
}
