/*
 * Checks the registration of xcore services in two ways. One test registers the processors
 * directly and looks up three keys. The other scans every Java and Kotlin source under
 * src/main/java for key lookups and checks that each key resolves after CustomApplication has
 * started. The scan finds lookups with LOOK_UP and turns each captured key into strings with
 * resolve, which loads classes by reflection without initialising them. Misses are collected with
 * the name of the file they came from. Koin is stopped after each test so the next one can start
 * it again.
 */
package com.ralrevex.orionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvChannelsProcessor;
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvMostRelevantProcessor;
import com.ralrevex.orionandroid.xcore.processor.TimeProcessor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class XCoreServicesTest {

    /**
     * A key as src/main looks it up (AppUtils.get, provide, XCoreHelper's getAppService) or names it in a request
     * (processor and data source keys, DataSourceService.execute, a listener's getProcessorKey/getDataSourceKey):
     * a literal, or a constant named plainly or through its class.
     */
    private static final String KEY = "\\s*([A-Za-z_][\\w.]*|\"[^\"]*\")\\s*";
    /**
     * Five capture groups: the key after the first argument of AppUtils.get (an argument that may
     * hold one pair of parentheses) or the sole argument of setProcessorKey, setDataSourceKey,
     * getAppService or provide; a capitalised name before ".provide()"; the third and fourth
     * arguments of DataSourceService.execute; and the value that getProcessorKey or
     * getDataSourceKey returns, in Java "return" form or Kotlin "= " form.
     */
    private static final Pattern LOOK_UP = Pattern.compile("(?:AppUtils\\.get\\s*(?:<[^>]*>)?\\([^,()]*(?:\\([^()]*\\))?,"
            + "|(?:setProcessorKey|setDataSourceKey|getAppService\\s*(?:<[^>]*>)?|provide)\\()" + KEY + "\\)"
            + "|([A-Z][\\w.]*)\\.provide\\(\\)"
            + "|DataSourceService\\.execute\\([^,]*,[^,]*," + KEY + "," + KEY + "[,)]"
            + "|get(?:Processor|DataSource)Key\\(\\)\\s*(?::\\s*String\\s*)?(?:\\{\\s*return|=)" + KEY);

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void requestsFindTheProcessorsUnderTheKeysTheyName() {
        ContextHolder.set(RuntimeEnvironment.getApplication());
        XCoreServicesKt.registerXCoreProcessors(new DBContentProviderSupport(RuntimeEnvironment.getApplication(), new SQLiteSupport("test")) {
            @Override
            public String getAppServiceKey() {
                return XCoreHelper.getContentProviderKey("test");
            }
        });

        // The lookups use literal keys, so the check needs no source scanning.
        assertTrue(XCoreHelper.get().getAppService("xcore:TimeProcessor:array:processor") instanceof TimeProcessor);
        assertTrue(XCoreHelper.get().getAppService("xcore:ReplayTvChannelsProcessor:processor") instanceof ReplayTvChannelsProcessor);
        // the replay title card's instances go to their own processor, not to the genres one
        assertTrue(XCoreHelper.get().getAppService("xcore:ReplayTvMostRelevantProcessor:processor") instanceof ReplayTvMostRelevantProcessor);
    }

    @Test
    @Config(application = CustomApplication.class)
    public void theStartRegistersEveryKeyThatTheCodeLooksUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> missing = new TreeSet<>();
        List<Path> sources;
        // The path is relative to the working directory, so the test has to run from the module's
        // directory.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            sources = files.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList());
        }
        for (Path source : sources) {
            String code = new String(Files.readAllBytes(source));
            Matcher lookUp = LOOK_UP.matcher(code);
            while (lookUp.find()) {
                // Every group is tried. Groups that took no part in the match are null, and
                // resolve gives no values for them.
                for (int group = 1; group <= lookUp.groupCount(); group++) {
                    for (String key : resolve(lookUp.group(group), code, source)) {
                        // A key counts as missing when AppUtils.get gives null. The file name
                        // makes the same key from two files two entries, and the TreeSet sorts
                        // them for the failure message.
                        if (AppUtils.get(app, key) == null) {
                            missing.add(key + " (" + source.getFileName() + ")");
                        }
                    }
                }
            }
        }
        // Comparing with an empty set prints every missing key in the assertion message.
        assertEquals(new TreeSet<String>(), missing);
    }

    /** The key's values: a literal's text, else the static String fields so named in the class it names or the file's classes. */
    private static List<String> resolve(String key, String code, Path source) throws Exception {
        List<String> values = new ArrayList<>();
        // A quoted literal loses its quotes, so a captured "abc" in quotes becomes abc.
        if (key == null || key.startsWith("\"")) {
            if (key != null) {
                values.add(key.substring(1, key.length() - 1));
            }
            return values;
        }
        // For a qualified key such as Outer.Inner.NAME, the field is NAME and the class path is
        // Outer.Inner; an unqualified key has no dot, so the whole key is the field name.
        int dot = key.lastIndexOf('.');
        String field = key.substring(dot + 1);
        List<Class<?>> owners = new ArrayList<>();
        if (dot < 0) {
            // An unqualified key is looked for in the class named after the file and in its
            // Kt-suffixed file class, together with all of their nested classes; a file named
            // Foo.kt gives pkg.Foo and pkg.FooKt.
            String file = source.getFileName().toString().replaceFirst("\\.\\w+$", "");
            addWithNested(load(packageOf(code) + "." + file), owners);
            addWithNested(load(packageOf(code) + "." + file + "Kt"), owners);
        } else {
            String[] names = key.substring(0, dot).split("\\.");
            // The first class name is taken from a matching import line that ends in a newline;
            // with no such import, the class is assumed to be in the file's own package.
            Matcher imported = Pattern.compile("import\\s+([\\w.]+\\." + names[0] + ")\\s*;?\\n").matcher(code);
            Class<?> owner = load(imported.find() ? imported.group(1) : packageOf(code) + "." + names[0]);
            for (int i = 1; i < names.length && owner != null; i++) {
                // Nested names are loaded with "$" as the separator, and a class that fails to
                // load stops the walk with null, so the key yields no values.
                owner = load(owner.getName() + "$" + names[i]);
            }
            if (owner != null) {
                owners.add(owner);
            }
        }
        for (Class<?> owner : owners) {
            // getFields lists public fields only, inherited ones included; reading a static value
            // with get(null) initialises the owning class at that point.
            for (Field candidate : owner.getFields()) {
                if (candidate.getName().equals(field) && candidate.getType() == String.class && Modifier.isStatic(candidate.getModifiers())) {
                    values.add((String) candidate.get(null));
                }
            }
        }
        return values;
    }

    private static String packageOf(String code) {
        Matcher matcher = Pattern.compile("package\\s+([\\w.]+)").matcher(code);
        // A file without a package clause gives an empty package, so the built names start with a
        // dot and fail to load.
        return matcher.find() ? matcher.group(1) : "";
    }

    private static Class<?> load(String name) {
        try {
            // Passing false as the initialize flag keeps static initialisers from running while
            // loading; a LinkageError also counts as a class that is not there.
            return Class.forName(name, false, XCoreServicesTest.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * Adds the class and then every class declared inside it, depth first, and does nothing for
     * null.
     */
    private static void addWithNested(Class<?> owner, List<Class<?>> owners) {
        if (owner != null) {
            owners.add(owner);
            for (Class<?> nested : owner.getDeclaredClasses()) {
                addWithNested(nested, owners);
            }
        }
    }
}
