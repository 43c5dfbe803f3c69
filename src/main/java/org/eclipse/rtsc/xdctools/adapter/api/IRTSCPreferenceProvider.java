package org.eclipse.rtsc.xdctools.adapter.api;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * API interface that returns RTSC global preference values.
 */
public interface IRTSCPreferenceProvider {

    /**
     * Returns the path at which the xdc tool item is installed
     *
     * @return The location of the XDC tools IPath. null if it is not found
     */
    IPath getXDCToolLocation();

    /**
     * Returns the path at which the codegen tool item is installed
     *
     * @return The location of the xdc codegen tool IPath. null if it is not
     *         found
     */
    IPath getCodegenToolLocation();

    /**
     * Returns the XDC package path
     *
     * @return The list of XDC path entries. null if it is not found
     */
    List<IPath> getXDCPath();

    /**
     * Returns the target for the xdc tool items
     *
     * @return The name of the target used for this tool item.
     */
    public String getXDCTarget();

    /**
     * Returns the platform for the xdc tool items
     *
     * @return The name of the platform used for this tool item.
     */
    public String getXDCPlatform();

    /**
     * Returns the location a product.This is required to get the platform component in
     * case there are multiple toolsets installed with the package.
     *
     * @param productName name of the product to get path for
     * @return the location of the product or null if not found
     */
    File getProductLocation(String productName);

    /**
     * Returns the location for the RTSC product
     * @return the location of the product or null if not found
     */
    IPath getXDCProductLocation();

}
