package org.eclipse.rtsc.xdctools.adapter.wrapper;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.rtsc.xdctools.adapter.AdapterPlugin;
import org.eclipse.rtsc.xdctools.adapter.api.IRTSCPreferenceProvider;

/**
 * Find and instantiate the core RTSC preference provider. This class returns the correct
 * class based upon the branded preference class that is registered with the product id.
 */

public class RTSCPreferenceProvider implements IRTSCPreferenceProvider {

    /**
     * Created once on class load; the extension lookup in the constructor runs only a single time
     * per class loader.
     */
    public static final RTSCPreferenceProvider INSTANCE = new RTSCPreferenceProvider();
    private IRTSCPreferenceProvider rtscPreferenceProviderDelegate = null;

    private RTSCPreferenceProvider() {
        IExtension[] extensions;
        // An empty or null product id falls back to the default branding id, so the null and empty
        // checks in the loop below never hold for productId.
        IProduct product = Platform.getProduct();
        String productId = product == null ? null : product.getId();
        if (productId == null || productId.length() == 0) {
            // default to TI product
            productId = "com.ti.ccstudio.branding.product"; //$NON-NLS-1$
        }
        // Holds the last extension registered for the default branding id, used as a fallback when
        // no extension matches the running product.
        IConfigurationElement defaultProductElement = null;
        // Initialize the delegate
        try {
            // Load the extension from the extension registry
            final IExtensionPoint xp = Platform.getExtensionRegistry()
                    .getExtensionPoint(AdapterPlugin.PREFERENCES_EXT_POINT);
            extensions = xp.getExtensions();
            for (IExtension e : extensions) {
                final IConfigurationElement[] elements = e
                        .getConfigurationElements();
                // Only the first configuration element of each extension is consulted.
                if (elements.length > 0) {
                    IConfigurationElement ice = elements[0];
                    String configProductId = ice.getAttribute("productId"); //$NON-NLS-1$
                    if ("com.ti.ccstudio.branding.product".equals(configProductId)) { //$NON-NLS-1$
                        defaultProductElement = ice;
                    }
                    // An extension with no productId attribute matches any product, so the first
                    // such extension in registry order wins.
                    if (productId == null || productId.length() == 0 || configProductId == null || productId.equals(configProductId)) {
                        try {
                            // A CoreException skips this extension and the loop goes on to the
                            // next candidate instead of failing.
                            Object configObj = ice.createExecutableExtension("rtscPreferencesClass"); //$NON-NLS-1$
                            this.rtscPreferenceProviderDelegate = (IRTSCPreferenceProvider) configObj;
                            // Stops at the first extension that instantiates successfully.
                            break;
                        } catch (CoreException ex) {
                          ex.printStackTrace(System.err);
                        }
                    }
                }
            }
            // Fallback: use the default branding's provider when nothing matched the running
            // product.
            if (rtscPreferenceProviderDelegate == null && defaultProductElement != null) {
                    Object configObj = defaultProductElement.createExecutableExtension("rtscPreferencesClass"); //$NON-NLS-1$
                    // A ClassCastException or CoreException here is caught below and leaves the
                    // delegate null.
                    this.rtscPreferenceProviderDelegate = (IRTSCPreferenceProvider) configObj;
            }
        } catch (Throwable ex) { // carefully accommodate any exceptions or
                                 // errors
            // If an exception occurs, return a delegate with no functionality.
            // This provides the safest fail-safe operation.
          ex.printStackTrace(System.err);
        }

    }

    /**
     * Wrap the call to get the xdc tool location.
     *
     * @return The location of the XDC tools IPath
     */
    @Override
    public IPath getXDCToolLocation() {
        // Every wrapper method returns null when no provider could be created, so callers must
        // handle null for all values.
        if (this.rtscPreferenceProviderDelegate != null) {
            return this.rtscPreferenceProviderDelegate.getXDCToolLocation();
        }
        else {
            return null;
        }
    }


    /**
     * Wrap the call to get the codegen tool location.
     *
     * @return The location of the codegen tools IPath
     */
    @Override
    public IPath getCodegenToolLocation() {
        if (this.rtscPreferenceProviderDelegate != null) {
            return this.rtscPreferenceProviderDelegate.getCodegenToolLocation();
        }
        else {
            return null;
        }
    }



    /**
     * Wrap the call to get the XDC path.
     *
     * @return The list of XDC path entries
     */
    @Override
    public List<IPath> getXDCPath() {
        if (this.rtscPreferenceProviderDelegate != null) {
            return this.rtscPreferenceProviderDelegate.getXDCPath();
        }
        else {
            return null;
        }
    }


    @Override
    public String getXDCTarget() {
        if (this.rtscPreferenceProviderDelegate != null) {
            return this.rtscPreferenceProviderDelegate.getXDCTarget();
        }
        else {
            return null;
        }
    }




    @Override
    public String getXDCPlatform() {
        if (this.rtscPreferenceProviderDelegate != null) {
            return this.rtscPreferenceProviderDelegate.getXDCPlatform();
        }
        else {
            return null;
        }
    }

    @Override
    public IPath getXDCProductLocation() {
        if (this.rtscPreferenceProviderDelegate != null) {
            return this.rtscPreferenceProviderDelegate.getXDCProductLocation();
        }
        else {
            return null;
        }
    }




    /**
     * Wrap the call to get the location of the specified product
     * @param productId The product ID of the product to locate
     * @return The location of the product
     */
    @Override
    public File getProductLocation(String productId) {
        if (this.rtscPreferenceProviderDelegate != null) {
            return this.rtscPreferenceProviderDelegate.getProductLocation(productId);
        }
        else {
            return null;
        }
    }



}
