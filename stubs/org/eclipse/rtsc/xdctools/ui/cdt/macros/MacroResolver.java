// Stand-in for the product's macro resolver: reads each macro from the system properties.
package org.eclipse.rtsc.xdctools.ui.cdt.macros;

import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

/**
 * Resolves the macro named by the argument to the system property of that name, null when unset.
 */
public class MacroResolver implements IDynamicVariableResolver {

    @Override
    public String resolveValue(IDynamicVariable variable, String argument) {
        return System.getProperty(argument);
    }
}
