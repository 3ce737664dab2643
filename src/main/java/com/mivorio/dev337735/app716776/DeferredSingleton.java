/*
 * Holds one instance, created on first use of Holder through lazy class initialization.
 */
package com.mivorio.dev337735.app716776;

final class DeferredSingleton
{
    static final class Holder
    {
        static final DeferredSingleton INSTANCE = new DeferredSingleton();
    }

    private DeferredSingleton()
    {
    }
}
