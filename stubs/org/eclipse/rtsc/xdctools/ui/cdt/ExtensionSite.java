// Stand-in for the product's XDC extension site class.
package org.eclipse.rtsc.xdctools.ui.cdt;

import org.eclipse.rtsc.builddefinitions.xdc.properties.IXDCPropertyProvider;

/**
 * The extension site that the stand-in product contributes.
 */
public class ExtensionSite implements IXDCPropertyProvider {
}
