package app.indoor.locate;

/** Callback for the map version check */
public class MapVersionCallback implements com.baidu.location.indoor.mapversion.b.a.c_2 {
    public final com.baidu.location.indoor.g_2 owner;
    public final String mapPath;

    public MapVersionCallback(com.baidu.location.indoor.g_2 owner, String currentVersion, String mapPath) {
        this.owner = owner;
        this.mapPath = mapPath;
    }

    /** Stores the result and, on success, loads the map data from the given path */
    @Override
    public void a(boolean success, String message) {
        // The flag is stored on failure too; map data is loaded from mapPath only on success.
        com.baidu.location.indoor.g_2.a(owner, success);
        if (success) {
            com.baidu.location.indoor.g_2.b(
                    owner, com.baidu.location.indoor.mapversion.a.a.a(this.mapPath));
        }
    }
}
