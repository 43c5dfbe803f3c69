package org.eclipse.rtsc.xdctools.adapter.wrapper;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;
import org.eclipse.rtsc.xdctools.adapter.AdapterPlugin;
import org.osgi.framework.Bundle;

/**
 * Adapter class that wraps the call to the pre-existing macro resolver provided by the RTSC plug-ins
 */
public class MacroResolverAdapter implements IDynamicVariableResolver {

    /**
     * Built eagerly when the class loads, so AdapterPlugin must already be started; getContext()
     * would otherwise be null and the lookup fails into the catch below.
     */
    public static final MacroResolverAdapter INSTANCE = new MacroResolverAdapter();

    // The Bundle identifier for the class containing the macros
    private String CDT_UI_BUNDLE = "org.eclipse.rtsc.xdctools.ui.cdt"; //$NON-NLS-1$
    /**
     * Loaded by name through the bundle, so this plug-in needs no compile-time dependency on the
     * UI bundle.
     */
    private String CDT_MACRO_RESOLVER_CLASS = "org.eclipse.rtsc.xdctools.ui.cdt.macros.MacroResolver"; //$NON-NLS-1$

    private IDynamicVariableResolver macroResolverDelegate = null;

    /**
     * Constructor: Initialize the delegate
     */
    public MacroResolverAdapter() {
        Bundle macroBundle = null;

        try {
            macroBundle = findBundle();
            // Load the macro resolver class from the bundle
            if (macroBundle != null) {
                Class<?> macroResolverClass = macroBundle.loadClass(this.CDT_MACRO_RESOLVER_CLASS);
                // Any failure here, including a missing class, a failed cast or an error raised by
                // the class initializer, is caught below and leaves the delegate null.
                macroResolverDelegate = (IDynamicVariableResolver) macroResolverClass.newInstance();
            }
        } catch (Throwable ex) { // carefully accommodate any exceptions or
                                 // errors
            macroResolverDelegate = null; // reply with no delegate
        }
    }




    @Override
    public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
        // With no delegate every variable resolves to null instead of throwing.
        if (macroResolverDelegate != null) {
            return macroResolverDelegate.resolveValue(variable, argument);
        }
        else {
            return null;
        }

    }


    /**
     * Finds the bundle (plug-in) we wish to access
     *
     * @return The bundle with stored macro definitions
     */
    private Bundle findBundle() {
        Bundle bundle = null;

        Bundle[] bundleArray = AdapterPlugin.getContext().getBundles();

        // Bundles with no symbolic name are skipped; only the named bundle in an ACTIVE, STARTING
        // or RESOLVED state is accepted, since loadClass needs a resolved bundle.
        for (int i = 0; i < bundleArray.length; i++) {
            if (bundleArray[i].getSymbolicName() != null) {
                if (bundleArray[i].getSymbolicName().equals(this.CDT_UI_BUNDLE)) {
                    if ((bundleArray[i].getState() == Bundle.ACTIVE) ||
                        (bundleArray[i].getState() == Bundle.STARTING) ||
                        (bundleArray[i].getState() == Bundle.RESOLVED)) {
                        bundle = bundleArray[i];
                        break; // first usable match wins
                    }
                }
            }
        }


        // Null when no usable bundle is installed.
        return bundle;
    }

}
