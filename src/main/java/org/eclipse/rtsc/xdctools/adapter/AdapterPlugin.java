package org.eclipse.rtsc.xdctools.adapter;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class AdapterPlugin implements BundleActivator {

    /** The plug-in ID */
    public static final String PLUGIN_ID = "org.eclipse.rtsc.xdctools.adapter"; //$NON-NLS-1$

    /** The extension point ID for XDC extension sites */
    public static final String EXTENSIONS_EXT_POINT = PLUGIN_ID + ".extensionsite"; //$NON-NLS-1$

    /** The extension point ID for RTSC preference providers */
    public static final String PREFERENCES_EXT_POINT = PLUGIN_ID + ".rtscpreferences"; //$NON-NLS-1$

    // The shared instance
    private static AdapterPlugin plugin;

    // The shared OSGI context
    private static BundleContext context;

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static AdapterPlugin getDefault() {
        // Null until the bundle has been started by the OSGi framework, and null again after it
        // stops.
        return AdapterPlugin.plugin;
    }

    /**
     * Returns the OSGi bundle context
     *
     * @return the OSGi bundle context
     */
    public static BundleContext getContext() {
        return AdapterPlugin.context;
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        // Both statics are set on start so other classes can reach the context without holding a
        // reference to the activator.
        AdapterPlugin.context = bundleContext;
        AdapterPlugin.plugin = this;
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // Cleared on stop so no stale context is used after the bundle is shut down.
        AdapterPlugin.context = null;
        AdapterPlugin.plugin = null;
    }


}
