// Stand-in for the app's backend (see StubServer): the home banners and the notary directory (cities, offices, halls,
// matters, matter types, forms, attachment rules, purposes, countries, languages), read from seed.json beside this file.
// A list is filtered by each query parameter its items have a field of the same name for, and paged.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StubServer.check;

public final class Directory {

    final StubServer server;
    final JsonObject seed;
    final List<String> banners = new ArrayList<>();

    Directory(StubServer s) {
        server = s;
        seed = s.gson.fromJson(new InputStreamReader(Directory.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8),
                JsonObject.class);
        for (JsonElement form : seed.getAsJsonArray("forms")) { // the client takes fileForm as JSON text
            form.getAsJsonObject().addProperty("fileForm", form.getAsJsonObject().get("fileForm").toString());
        }
        s.route("mgmt/banners", this::banners);
        s.route("city/list", r -> {
            check(s.accounts.need(r).certificated, "CERTIFICATED_REQUIRED", "请先完成实名认证");
            return StubServer.page(r, list("cities", r));
        });
        s.route("ixbelio/office/list", r -> StubServer.page(r, list("offices", r)));
        s.route("ixbelio/halls/list", r -> StubServer.page(r, list("halls", r)));
        s.route("ixbelio/apply/gzsx", r -> StubServer.page(r, list("matters", r)));
        s.route("ixbelio/matters/list", r -> StubServer.page(r, list("matter_types", r)));
        s.route("ixbelio/matters/form", r -> StubServer.page(r, list("forms", r)));
        s.route("ixbelio/apply/languages", r -> StubServer.page(r, list("languages", r)));
        s.route("ixbelio/enclosure/form", r -> list("enclosures", r));
        s.route("ixbelio/apply/countries", r -> list("countries", r));
        s.route("ixbelio/apply/purposes", r -> list("purposes", r));
    }

    List<Map<String, Object>> list(String name, StubServer.Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            JsonObject item = e.getAsJsonObject();
            boolean keep = true;
            for (Map.Entry<String, String> q : r.p.entrySet()) {
                keep &= !item.has(q.getKey()) || item.get(q.getKey()).getAsString().equals(q.getValue());
            }
            if (keep) {
                items.add(server.gson.fromJson(item, new TypeToken<Map<String, Object>>() { }.getType()));
            }
        }
        return items;
    }

    /** The seed item of the list whose field has the value, or null. */
    JsonObject find(String name, String field, String value) {
        for (JsonElement e : seed.getAsJsonArray(name)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Each banner is a picture of its title, made once. */
    synchronized Object banners(StubServer.Req r) throws Exception {
        JsonArray titles = seed.getAsJsonArray("banners");
        while (banners.size() < titles.size()) {
            String title = titles.get(banners.size()).getAsString();
            banners.add(server.keep(StubServer.picture(title, new ArrayList<>()), "jpg"));
        }
        List<String> urls = new ArrayList<>();
        for (String path : banners) {
            urls.add(r.root() + path);
        }
        return urls;
    }
}
