/*
 * When a building lookup succeeds, builds one query-string fragment from the building id, name and
 * floor list and passes it to g_2.a with the owner's outer instance; a failed lookup makes no
 * call.
 */
package app.indoor.locate;

/** Passes the received building info as a query string to the indoor locator */
public class BuildingInfoCallback implements com.baidu.location.indoor.d_2.b {
    public final com.baidu.location.indoor.g_2.h_2 owner;

    public BuildingInfoCallback(com.baidu.location.indoor.g_2.h_2 owner) {
        this.owner = owner;
    }

    @Override
    public void a(boolean success, String buildingId, String buildingName, String floorList) {
        if (success) {
            // For id B1, name Hall and floor list F1,F2 the fragment is
            // &ibuuid=B1&ibname=Hall&ibfls=F1,F2.
            com.baidu.location.indoor.g_2.a(
                    this.owner.this$0,
                    new StringBuilder()
                            .append("&ibuuid=")
                            .append(buildingId)
                            .append("&ibname=")
                            .append(buildingName)
                            .append("&ibfls=")
                            .append(floorList)
                            .toString());
        }
    }
}
