// Stand-in for the product's RTSC preference provider: reads each value from a system property.
package org.eclipse.rtsc.xdctools.ui.cdt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.rtsc.xdctools.adapter.api.IRTSCPreferenceProvider;

/**
 * Answers each preference from a system property when called, null when it is unset.
 */
public class SystemPropertyPreferenceProvider implements IRTSCPreferenceProvider {

    private static IPath path(String property) {
        String value = System.getProperty(property);
        return value == null ? null : IPath.fromOSString(value);
    }

    @Override
    public IPath getXDCToolLocation() {
        return path("xdc.tools"); //$NON-NLS-1$
    }

    @Override
    public IPath getCodegenToolLocation() {
        return path("xdc.codegen"); //$NON-NLS-1$
    }

    @Override
    public List<IPath> getXDCPath() {
        String value = System.getProperty("xdc.path"); //$NON-NLS-1$
        if (value == null) {
            return null;
        }
        List<IPath> entries = new ArrayList<>();
        for (String entry : value.split(File.pathSeparator)) {
            entries.add(IPath.fromOSString(entry));
        }
        return entries;
    }

    @Override
    public String getXDCTarget() {
        return System.getProperty("xdc.target"); //$NON-NLS-1$
    }

    @Override
    public String getXDCPlatform() {
        return System.getProperty("xdc.platform"); //$NON-NLS-1$
    }

    @Override
    public File getProductLocation(String productName) {
        String value = System.getProperty("xdc.product." + productName); //$NON-NLS-1$
        return value == null ? null : new File(value);
    }

    @Override
    public IPath getXDCProductLocation() {
        return path("xdc.product"); //$NON-NLS-1$
    }
}
