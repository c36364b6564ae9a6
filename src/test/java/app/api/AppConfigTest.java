/*
 * Checks that AppConfig.rebuildPaths rebuilds every public static field ending in Path on the
 * current baseUrl.
 */
package app.api;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class AppConfigTest {

    @Test
    public void rebuildPathsBuildsEveryPathOnTheGivenBaseUrl() throws Exception {
        String old = AppConfig.baseUrl;
        try {
            AppConfig.baseUrl = "http://127.0.0.1:8765/api/";
            AppConfig.rebuildPaths();
            // getFields lists only public fields, so non-public ones are not checked.
            for (Field f : AppConfig.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getName().endsWith("Path")) {
                    String path = (String) f.get(null);
                    assertTrue(f.getName() + " = " + path, path.startsWith(AppConfig.baseUrl));
                }
            }
        } finally {
            // Restores and rebuilds even on failure, so later tests see the usual paths.
            AppConfig.baseUrl = old;
            AppConfig.rebuildPaths();
        }
    }
}
