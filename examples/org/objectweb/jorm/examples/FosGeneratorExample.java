/*
 * Builds an in-memory persistent class from anonymous PType and PrimitiveElement objects, then
 * renders Java source for it with Velocity. generate asks FosMOPFactory for a MOP and hands the
 * MOP's template libraries to the engine as its Velocimacro library. It lets the MOP fill the
 * context, adds the class and mapping under the names TEMPLATE uses, and evaluates TEMPLATE. main
 * passes a lambda that returns "accounts" as the FosClassMapping, so that interface has a single
 * abstract method.
 */
package org.objectweb.jorm.examples;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.objectweb.jorm.compiler.api.JormCompilerParameter;
import org.objectweb.jorm.generator.api.MOP;
import org.objectweb.jorm.mapper.fos.generator.FosMOPFactory;
import org.objectweb.jorm.mapper.fos.metainfo.FosClassMapping;
import org.objectweb.jorm.metainfo.api.Class;
import org.objectweb.jorm.metainfo.api.PrimitiveElement;
import org.objectweb.jorm.type.api.PType;
import org.ow2.jonas.lib.util.Log;

/**
 * Plays the persistence compiler: generates the file-storage code of one persistent class through
 * the mapper's MOP and Velocimacros, and prints it.
 * Run: mvn -q exec:java -Dexec.mainClass=org.objectweb.jorm.examples.FosGeneratorExample
 */
public class FosGeneratorExample {

    /** The compiler's template for a class: the fields, then the mapper's macros. */
    static final String TEMPLATE = "import java.util.Date;\n"
            + "public class ${clazz.Name} {\n"
            + "#foreach($field in $clazz.Fields)\n"
            + "    public ${field.Type.JavaName} ${field.Name};\n"
            + "#end\n"
            + "#fosWrite($clazz $fcm)\n"
            + "#fosRead($clazz $fcm)\n"
            + "}\n";

    /**
     * The PType answers only its code and Java name. The template reaches the name as
     * field.Type.JavaName, which Velocity resolves to getJavaName.
     */
    public static PType type(final int code, final String javaName) {
        return new PType() {
            public int getTypeCode() {
                return code;
            }

            public String getJavaName() {
                return javaName;
            }
        };
    }

    /**
     * fieldsNameThenType alternates names and types, so ("id", type(4, "int")) gives one field. An
     * odd-length array throws ArrayIndexOutOfBoundsException at i + 1, and a value of the wrong
     * class in either slot throws ClassCastException. Fields keep argument order, which is the
     * order #foreach prints them in.
     */
    public static Class clazz(final String name, final Object... fieldsNameThenType) {
        final List<PrimitiveElement> fields = new ArrayList<PrimitiveElement>();
        for (int i = 0; i < fieldsNameThenType.length; i += 2) {
            final String fieldName = (String) fieldsNameThenType[i];
            final PType fieldType = (PType) fieldsNameThenType[i + 1];
            fields.add(new PrimitiveElement() {
                public String getName() {
                    return fieldName;
                }

                public PType getType() {
                    return fieldType;
                }
            });
        }
        // getFields hands out the same list the loop filled, not a copy.
        return new Class() {
            public String getName() {
                return name;
            }

            public List<PrimitiveElement> getFields() {
                return fields;
            }
        };
    }

    /**
     * Generates the source of a class as the compiler does: the factory's MOP, its libraries
     * loaded as Velocimacros, its context, then the class template merged.
     */
    public static String generate(final Class clazz, final FosClassMapping mapping) throws Exception {
        FosMOPFactory factory = new FosMOPFactory();
        factory.setLoggerFactory(Log::getLogger);
        MOP mop = factory.createMappingMOP(new JormCompilerParameter(), "fos");
        Properties props = new Properties();
        props.setProperty(RuntimeConstants.RESOURCE_LOADERS, "class");
        props.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
        // The MOP's library names are joined with commas, the list form the Velocimacro library
        // property takes. The #fosWrite and #fosRead calls in TEMPLATE rely on these libraries
        // being loaded.
        props.setProperty(RuntimeConstants.VM_LIBRARY, String.join(",", mop.getTemplateLibraries()));
        VelocityEngine engine = new VelocityEngine(props);
        VelocityContext context = new VelocityContext();
        // initContext runs before "clazz" and "fcm" are put, so the two later puts win if the MOP
        // uses the same keys.
        mop.initContext(context, clazz, "example", "fos");
        context.put("clazz", clazz);
        context.put("fcm", mapping);
        StringWriter out = new StringWriter();
        // The class name is only the log tag Velocity uses in messages about this evaluation.
        engine.evaluate(context, out, clazz.getName(), TEMPLATE);
        return out.toString();
    }

    /**
     * Five fields in this order. The numbers are passed through untouched as type codes.
     */
    public static Class exampleClass() {
        return clazz("Account", "id", type(4, "int"), "balance", type(5, "long"),
                "rank", type(12, "Integer"), "owner", type(16, "String"), "opened", type(17, "Date"));
    }

    public static void main(final String[] args) throws Exception {
        System.out.println(generate(exampleClass(), () -> "accounts"));
    }
}
