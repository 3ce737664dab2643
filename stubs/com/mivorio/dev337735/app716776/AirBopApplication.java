package com.mivorio.dev337735.app716776;

import android.app.Application;

/**
 * Stand-in for the AirBop push service's base application: a plain Application that registers
 * for no push messages.
 */
public class AirBopApplication extends Application
{
}
