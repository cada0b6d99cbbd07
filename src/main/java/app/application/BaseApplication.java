package app.application;

import androidx.multidex.MultiDexApplication;

/**
 * Base of the program's Application. MultiDexApplication installs the secondary dex files before
 * onCreate on devices whose runtime does not load them itself.
 */
public abstract class BaseApplication extends MultiDexApplication {
}
