/*
 * Picks one XDC property provider from the plug-ins registered at the extension-site point and
 * keeps it as a single shared delegate. The constructor reads the running product id, falling back
 * to a fixed branding id when there is none. It then creates the class named by the first
 * extension whose productId is absent or matches. If none is created, it tries the extension
 * tagged with the fallback id. Callers reach the result through INSTANCE and may replace it with
 * the setter.
 */
package org.eclipse.rtsc.xdctools.adapter.wrapper;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.rtsc.builddefinitions.xdc.properties.IXDCPropertyProvider;
import org.eclipse.rtsc.xdctools.adapter.AdapterPlugin;

/**
 * Get and manage the registry of xdc extension sites
 */
public class XDCToolDiscoveryManager {

    /**
     * Stays null when no extension matches, creation fails or the registry lookup throws, so
     * callers must check for null.
     */
    private IXDCPropertyProvider xdcPropertyProviderDelegate = null;

    /**
     * Built during class initialization, so the registry is scanned once, on first use of this
     * class.
     */
    public static final XDCToolDiscoveryManager INSTANCE = new XDCToolDiscoveryManager();

    private XDCToolDiscoveryManager() {
        IExtension[] extensions;

        IProduct product = Platform.getProduct();
        String productId = product == null ? null : product.getId();
        if (productId == null || productId.length() == 0) {
            // default to TI product
            productId = "com.ti.ccstudio.branding.product"; //$NON-NLS-1$
        }
        IConfigurationElement defaultProductElement = null;
        // Initialize the delegate
        try {
            // Load the extension from the extension registry
            final IExtensionPoint xp = Platform.getExtensionRegistry()
                    .getExtensionPoint(AdapterPlugin.EXTENSIONS_EXT_POINT);
            extensions = xp.getExtensions();
            for (IExtension e : extensions) {
                final IConfigurationElement[] elements = e
                        .getConfigurationElements();
                if (elements.length > 0) {
                    // Only the first configuration element of each extension is read; extensions
                    // with no elements are skipped.
                    IConfigurationElement ice = elements[0];
                    String configProductId = ice.getAttribute("productId"); //$NON-NLS-1$
                    // Remembered as the fallback even when it is not the match; if several carry
                    // this id, the last one seen wins.
                    if ("com.ti.ccstudio.branding.product".equals(configProductId)) { //$NON-NLS-1$
                        defaultProductElement = ice;
                    }
                    // For example, with product "p" and extensions tagged "q", none, "p", the
                    // untagged second extension is created and the loop stops.
                    if (productId == null || productId.length() == 0 || configProductId == null || productId.equals(configProductId)) {
                        try {
                            Object configObj = ice.createExecutableExtension("extensionSiteClass"); //$NON-NLS-1$
                            this.xdcPropertyProviderDelegate = (IXDCPropertyProvider) configObj;
                            break;
                        } catch (CoreException ex) {
                          // A failed creation is only logged, and the loop goes on to the next
                          // extension.
                          ex.printStackTrace(System.err);
                        }
                    }
                }
            }
            if (xdcPropertyProviderDelegate == null && defaultProductElement != null) {
                    Object configObj = defaultProductElement.createExecutableExtension("extensionSiteClass"); //$NON-NLS-1$
                    this.xdcPropertyProviderDelegate = (IXDCPropertyProvider) configObj;
            }
        } catch (Throwable ex) { // carefully accommodate any exceptions or
                                 // errors
          ex.printStackTrace(System.err);
        }

    }

    /**
     * @return the xdcPropertyProviderDelegate
     */
    public IXDCPropertyProvider getXdcPropertyProviderDelegate() {
        return xdcPropertyProviderDelegate;
    }

    /**
     * @param xdcPropertyProviderDelegate the xdcPropertyProviderDelegate to set
     */
    public void setXdcPropertyProviderDelegate(
            IXDCPropertyProvider xdcPropertyProviderDelegate) {
        // Replaces the delegate chosen by the constructor for every user of INSTANCE.
        this.xdcPropertyProviderDelegate = xdcPropertyProviderDelegate;
    }
}
