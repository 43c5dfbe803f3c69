package org.eclipse.rtsc.builddefinitions.xdc.properties;

/**
 * Implemented by the classes contributed to the extension site extension point.
 */
public interface IXDCPropertyProvider {

}
