// Stand-in for the product's launcher: starts Equinox in-process with the platform's bundles, the
// adapter plug-in and the stand-in bundle, then reads through the adapter as a client plug-in would.
package org.eclipse.rtsc.xdctools.ui.cdt;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Runs outside the framework, so it reaches the bundles' classes through Bundle.loadClass and
 * reflection.
 */
public class Launcher {

    /** The id of the product that the stand-in bundle contributes */
    public static final String PRODUCT_ID = "org.eclipse.rtsc.xdctools.ui.cdt.product"; //$NON-NLS-1$

    /** The symbolic name of the adapter plug-in */
    public static final String ADAPTER = "org.eclipse.rtsc.xdctools.adapter"; //$NON-NLS-1$

    private static final String[] PREFERENCES = { "getXDCToolLocation", "getCodegenToolLocation", //$NON-NLS-1$ //$NON-NLS-2$
        "getXDCPath", "getXDCTarget", "getXDCPlatform", "getXDCProductLocation" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    /**
     * Starts a framework with a fresh storage folder, installs the platform's bundle jars from the
     * class path, then this plug-in (target/classes) and the stand-in (target/test-classes), and
     * starts them all by their activation policy.
     *
     * @param productId the id of the running product, or null to run without one
     * @return the running framework
     */
    public static Framework start(String productId) throws Exception {
        Map<String, String> config = new HashMap<>();
        if (productId != null) {
            config.put("eclipse.product", productId); //$NON-NLS-1$
        }
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("equinox").toString()); //$NON-NLS-1$
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        List<String> locations = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) { //$NON-NLS-1$
            String name = new File(entry).getName();
            if (name.endsWith(".jar") && !name.startsWith("org.eclipse.osgi-") //$NON-NLS-1$ //$NON-NLS-2$
                    && !name.startsWith("junit-") && !name.startsWith("hamcrest-")) { //$NON-NLS-1$ //$NON-NLS-2$
                locations.add(entry);
            }
        }
        locations.add("target/classes"); //$NON-NLS-1$
        locations.add("target/test-classes"); //$NON-NLS-1$
        BundleContext context = framework.getBundleContext();
        List<Bundle> bundles = new ArrayList<>();
        for (String location : locations) {
            bundles.add(context.installBundle("reference:" + new File(location).toURI())); //$NON-NLS-1$
        }
        for (Bundle bundle : bundles) {
            bundle.start(Bundle.START_ACTIVATION_POLICY);
        }
        return framework;
    }

    /**
     * @return the installed bundle of that symbolic name, null when there is none
     */
    public static Bundle bundle(Framework framework, String symbolicName) {
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            if (symbolicName.equals(bundle.getSymbolicName())) {
                return bundle;
            }
        }
        return null;
    }

    /**
     * @return the value of a public static field of a class loaded through the bundle
     */
    public static Object field(Bundle bundle, String className, String fieldName) throws Exception {
        return bundle.loadClass(className).getField(fieldName).get(null);
    }

    /**
     * Calls the public method of that name and number of arguments on the target.
     *
     * @return what the method returns
     */
    public static Object call(Object target, String methodName, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    /**
     * Resolves the expression with the string variable manager of the variables plug-in.
     */
    public static Object substitute(Framework framework, String expression) throws Exception {
        Object plugin = bundle(framework, "org.eclipse.core.variables") //$NON-NLS-1$
                .loadClass("org.eclipse.core.variables.VariablesPlugin").getMethod("getDefault").invoke(null); //$NON-NLS-1$ //$NON-NLS-2$
        return call(call(plugin, "getStringVariableManager"), "performStringSubstitution", expression); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Prints the preferences, the extension site and, for each macro name given, the product
     * location and the macro of that name, as read through the adapter.
     */
    public static void main(String[] args) throws Exception {
        Framework framework = start(PRODUCT_ID);
        try {
            Bundle adapter = bundle(framework, ADAPTER);
            Object preferences = field(adapter, ADAPTER + ".wrapper.RTSCPreferenceProvider", "INSTANCE"); //$NON-NLS-1$ //$NON-NLS-2$
            for (String getter : PREFERENCES) {
                System.out.println(getter + ": " + call(preferences, getter)); //$NON-NLS-1$
            }
            Object site = call(field(adapter, ADAPTER + ".wrapper.XDCToolDiscoveryManager", "INSTANCE"), //$NON-NLS-1$ //$NON-NLS-2$
                    "getXdcPropertyProviderDelegate"); //$NON-NLS-1$
            System.out.println("extension site: " + (site == null ? null : site.getClass().getName())); //$NON-NLS-1$
            for (String name : args) {
                System.out.println("getProductLocation(" + name + "): " + call(preferences, "getProductLocation", name)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                System.out.println("${xdc_macro:" + name + "}: " + substitute(framework, "${xdc_macro:" + name + "}")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
        } finally {
            framework.stop();
            framework.waitForStop(0);
        }
    }
}
