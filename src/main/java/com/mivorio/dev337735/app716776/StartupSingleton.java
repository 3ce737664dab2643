/*
 * Holds one instance, created on first use of Holder through lazy class initialization.
 */
package com.mivorio.dev337735.app716776;

final class StartupSingleton
{
    static final class Holder
    {
        static final StartupSingleton INSTANCE = new StartupSingleton();
    }

    private StartupSingleton()
    {
    }
}
