/*
 * Runs the adapter bundle inside a real Equinox framework started by Launcher, reaching its
 * classes only through the bundle's class loader and reflection. Each test gets its own framework:
 * the setup sets the system properties that the product's preference provider and macro resolver
 * read, then starts with the product id, and the teardown stops it and clears those properties
 * again.
 */
package org.eclipse.rtsc.xdctools.adapter;

import static org.eclipse.rtsc.xdctools.ui.cdt.Launcher.ADAPTER;
import static org.eclipse.rtsc.xdctools.ui.cdt.Launcher.bundle;
import static org.eclipse.rtsc.xdctools.ui.cdt.Launcher.call;
import static org.eclipse.rtsc.xdctools.ui.cdt.Launcher.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.Map;

import org.eclipse.rtsc.xdctools.ui.cdt.Launcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * Each job of the plug-in, run in a fresh Equinox framework started by the stand-in launcher.
 */
public class AdapterInFrameworkTest {

    /**
     * xdc.path holds two entries joined by the platform path separator, which getXDCPath splits
     * apart again; xdc.product.bios answers getProductLocation("bios") and XDC_TEST_MACRO answers
     * the macro lookup.
     */
    private static final Map<String, String> PROPERTIES = Map.of("xdc.tools", "/opt/xdc",
            "xdc.codegen", "/opt/cgt", "xdc.path", "/opt/xdc/packages" + File.pathSeparator + "/opt/bios/packages",
            "xdc.target", "ti.targets.arm.elf.M4", "xdc.platform", "ti.platforms.tiva",
            "xdc.product", "/opt/rtsc", "xdc.product.bios", "/opt/bios", "XDC_TEST_MACRO", "macro value");

    private Framework framework;
    private Bundle adapter;

    @Before
    public void startFramework() throws Exception {
        PROPERTIES.forEach(System::setProperty);
        framework = Launcher.start(Launcher.PRODUCT_ID);
        adapter = bundle(framework, ADAPTER);
    }

    @After
    public void stopFramework() throws Exception {
        framework.stop();
        // A timeout of zero waits until the framework has fully stopped, so the next test's
        // framework never overlaps this one.
        framework.waitForStop(0);
        // Clearing the properties keeps them from leaking into later tests in the same JVM.
        PROPERTIES.keySet().forEach(System::clearProperty);
    }

    @Test
    public void lifeCycleSetsThePluginAndContextWhileRunningAndClearsThemOnStop() throws Exception {
        // Loading through the bundle gives the class the framework loaded, whose statics the
        // bundle's activation set; the class on the test path has separate statics.
        Class<?> plugin = adapter.loadClass(AdapterPlugin.class.getName());
        assertNotNull(plugin.getMethod("getDefault").invoke(null));
        assertSame(adapter.getBundleContext(), plugin.getMethod("getContext").invoke(null));

        // Only the adapter bundle is stopped, so its own stop must be what clears both statics.
        adapter.stop();
        assertNull(plugin.getMethod("getDefault").invoke(null));
        assertNull(plugin.getMethod("getContext").invoke(null));
    }

    @Test
    public void preferencesAnswerThroughTheRunningProductsProvider() throws Exception {
        Object preferences = field(adapter, ADAPTER + ".wrapper.RTSCPreferenceProvider", "INSTANCE");
        assertEquals("/opt/xdc", String.valueOf(call(preferences, "getXDCToolLocation")));
        assertEquals("/opt/cgt", String.valueOf(call(preferences, "getCodegenToolLocation")));
        // The list of two paths prints in the bracketed, comma-separated form of List.toString.
        assertEquals("[/opt/xdc/packages, /opt/bios/packages]", String.valueOf(call(preferences, "getXDCPath")));
        assertEquals("ti.targets.arm.elf.M4", call(preferences, "getXDCTarget"));
        assertEquals("ti.platforms.tiva", call(preferences, "getXDCPlatform"));
        assertEquals("/opt/rtsc", String.valueOf(call(preferences, "getXDCProductLocation")));
        assertEquals(new File("/opt/bios"), call(preferences, "getProductLocation", "bios"));
    }

    @Test
    public void extensionSiteIsTheRunningProductsAndCanBeReplaced() throws Exception {
        Object manager = field(adapter, ADAPTER + ".wrapper.XDCToolDiscoveryManager", "INSTANCE");
        assertEquals("org.eclipse.rtsc.xdctools.ui.cdt.ExtensionSite",
                call(manager, "getXdcPropertyProviderDelegate").getClass().getName());

        // The cast makes the varargs array hold one null argument, so call matches the
        // one-parameter setter.
        call(manager, "setXdcPropertyProviderDelegate", (Object) null);
        assertNull(call(manager, "getXdcPropertyProviderDelegate"));
    }

    @Test
    public void withoutARunningProductBothLookupsFindNoDelegate() throws Exception {
        // The restart passes a null id, so no eclipse.product property is set and no product is
        // running.
        framework.stop();
        framework.waitForStop(0);
        framework = Launcher.start(null);
        adapter = bundle(framework, ADAPTER);

        Object preferences = field(adapter, ADAPTER + ".wrapper.RTSCPreferenceProvider", "INSTANCE");
        assertNull(call(preferences, "getXDCToolLocation"));
        Object manager = field(adapter, ADAPTER + ".wrapper.XDCToolDiscoveryManager", "INSTANCE");
        assertNull(call(manager, "getXdcPropertyProviderDelegate"));
    }

    @Test
    public void macrosResolveThroughTheUiBundleAndToNullWithoutIt() throws Exception {
        assertEquals("macro value", Launcher.substitute(framework, "${xdc_macro:XDC_TEST_MACRO}"));

        bundle(framework, "org.eclipse.rtsc.xdctools.ui.cdt").uninstall();
        // With the UI bundle gone, the resolver is built directly rather than through the
        // variables plug-in.
        Object resolver = adapter.loadClass(ADAPTER + ".wrapper.MacroResolverAdapter").getConstructor().newInstance();
        assertNull(call(resolver, "resolveValue", null, "XDC_TEST_MACRO"));
    }
}
