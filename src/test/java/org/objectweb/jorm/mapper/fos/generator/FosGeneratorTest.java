/*
 * Tests the file-store code generator: source generated for an example class is compiled in a
 * temporary directory, loaded, and its fosWrite and fosRead round-trip field values through a
 * file. The other tests pin the mapping MOP's serialization method names and casts, its directory
 * naming, and the logger it takes from its factory.
 */
package org.objectweb.jorm.mapper.fos.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.jorm.compiler.api.JormCompilerParameter;
import org.objectweb.jorm.examples.FosGeneratorExample;
import org.objectweb.jorm.type.api.PType;
import org.ow2.jonas.lib.util.Log;

class FosGeneratorTest {

    @TempDir
    Path dir;

    @Test
    void generatedClassWritesAndReadsItsFieldsInItsDirectory() throws Exception {
        // The supplier gives the directory name "data", which is why the written file is looked
        // for at data/a1 below.
        String source = FosGeneratorExample.generate(FosGeneratorExample.exampleClass(), () -> "data");
        Path src = Files.createDirectories(dir.resolve("src")).resolve("Account.java");
        Files.writeString(src, source);
        Path classes = Files.createDirectories(dir.resolve("classes"));
        // A return code of 0 means the compile succeeded; the source text is the failure message,
        // so a bad generation can be read straight from the report.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), src.toString());
        assertEquals(0, rc, source);

        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()})) {
            Class<?> account = loader.loadClass("Account");
            Object written = account.getDeclaredConstructor().newInstance();
            // Values pair with fields by index, so this relies on the order in which getFields
            // returns the public fields.
            Object[] values = {7, 1234567890123L, 42, "alice", new Date(1000L)};
            Field[] fields = account.getFields();
            for (int i = 0; i < fields.length; i++) {
                fields[i].set(written, values[i]);
            }
            File base = dir.resolve("store").toFile();
            account.getMethod("fosWrite", File.class, String.class).invoke(written, base, "a1");
            assertTrue(new File(base, "data/a1").isFile());

            // A fresh instance reads the file back, so matching values come from the stored file
            // rather than from the writing object.
            Object read = account.getDeclaredConstructor().newInstance();
            account.getMethod("fosRead", File.class, String.class).invoke(read, base, "a1");
            for (int i = 0; i < fields.length; i++) {
                assertEquals(values[i], fields[i].get(read), fields[i].getName());
            }
        }
    }

    @Test
    void serializationMethodsAndCastsFollowTheTypeCode() throws Exception {
        FosMappingMOP mop = new FosMappingMOP(null);
        PType intType = FosGeneratorExample.type(4, "int");
        PType integerType = FosGeneratorExample.type(12, "Integer");
        // The type built with 4 and "int" maps to primitive stream calls with no cast; the one
        // built with 12 and "Integer" uses readObject and writeObject and needs the "(Integer) "
        // cast, trailing space included, for pasting into generated code.
        assertEquals("readInt", mop.getSerRead(intType));
        assertEquals("writeInt", mop.getSerWrite(intType));
        assertEquals("", mop.getSerObjectCast(intType));
        assertEquals("readObject", mop.getSerRead(integerType));
        assertEquals("writeObject", mop.getSerWrite(integerType));
        assertEquals("(Integer) ", mop.getSerObjectCast(integerType));
    }

    @Test
    void directoryNameIsTheGivenDefaultOrAQuotedLiteral() {
        FosMappingMOP mop = new FosMappingMOP(null);
        // A null from the supplier falls back to the default name unquoted; a given name comes
        // back wrapped in quotes, ready to use as a string literal in generated source.
        assertEquals("Account", mop.getDirName(() -> null, "Account"));
        assertEquals("\"data\"", mop.getDirName(() -> "data", "Account"));
    }

    @Test
    void mopFromTheFactoryCarriesTheFactoryLogger() throws Exception {
        FosMOPFactory factory = new FosMOPFactory();
        // The logger factory is set before createMappingMOP, since the MOP is expected to hold the
        // very same logger instance as the factory.
        factory.setLoggerFactory(Log::getLogger);
        assertNotNull(factory.getLogger());
        FosMappingMOP mop = (FosMappingMOP) factory.createMappingMOP(new JormCompilerParameter(), "fos");
        assertSame(factory.getLogger(), mop.getLogger());
    }
}
