/*
 * Stand-in for the app server's store of materials, banners, op data, places, blacklist and
 * versions (the server can't be had): the data folder of the local replacement, stubs/server-data,
 * read into the protocol structs that StubServer's answers carry.
 */
package stubserver;

import PituClientInterface.stBanner;
import PituClientInterface.stCategory;
import PituClientInterface.stMaterial;
import PituClientInterface.stOpData;
import PituClientInterface.stVersions;

import com.tencent.ttpic.logic.model.PoiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * server.properties of a data folder (its comments tell the keys), read afresh for each request so
 * that an edit shows at once. "${server}" in a value becomes the address the client used.
 */
class ServerData {

    /** Places farther than this from the asked point (metres) are not answered. */
    private static final double PLACE_RADIUS = 2000;

    private final Properties props = new Properties();
    private final String server;

    ServerData(File dir, String server) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(new File(dir, "server.properties")),
                StandardCharsets.UTF_8);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        this.server = server;
    }

    String get(String key) {
        String value = props.getProperty(key);
        return value == null ? null : value.trim().replace("${server}", server);
    }

    int getInt(String key, int fallback) {
        String value = get(key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /** A comma-separated list; empty when the key is missing. */
    List<String> list(String key) {
        List<String> items = new ArrayList<String>();
        String value = get(key);
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /** The versions the server holds now: of each category, of the banners and of the op data. */
    stVersions versions() {
        stVersions versions = new stVersions();
        versions.mainCategoryVersions = new HashMap<String, Integer>();
        for (String id : list("categories")) {
            versions.mainCategoryVersions.put(id, getInt("category." + id + ".version", 0));
        }
        versions.bannerVersion = getInt("banner.version", 0);
        versions.opVersion = getInt("op.version", 0);
        return versions;
    }

    stCategory category(String id) {
        String key = "category." + id + ".";
        stCategory category = new stCategory();
        category.id = id;
        category.name = get(key + "name");
        category.miniSptVersion = getInt(key + "miniSptVersion", 0);
        category.priority = getInt(key + "priority", 0);
        category.materials = new ArrayList<stMaterial>();
        for (String materialId : list(key + "materials")) {
            category.materials.add(material(materialId));
        }
        return category;
    }

    /** A material; one without a sub category is sent with "None", the protocol's word for none. */
    private stMaterial material(String id) {
        String key = "material." + id + ".";
        stMaterial material = new stMaterial();
        material.id = id;
        material.name = get(key + "name");
        material.description = get(key + "desc");
        material.subCategoryId = get(key + "subCategory") == null ? "None" : get(key + "subCategory");
        material.thumbUrl = get(key + "thumb");
        material.bigThumbUrl = get(key + "bigThumb") == null ? material.thumbUrl : get(key + "bigThumb");
        material.packageUrl = get(key + "package");
        material.miniSptVersion = getInt(key + "miniSptVersion", 0);
        material.mask = getInt(key + "mask", 0);
        material.version = getInt(key + "version", 0);
        material.priority = getInt(key + "priority", 0);
        material.width = getInt(key + "width", 0);
        material.height = getInt(key + "height", 0);
        return material;
    }

    ArrayList<stBanner> banners() {
        ArrayList<stBanner> banners = new ArrayList<stBanner>();
        for (String id : list("banners")) {
            String key = "banner." + id + ".";
            stBanner banner = new stBanner();
            banner.id = Integer.parseInt(id);
            banner.picUrl = get(key + "pic");
            banner.url = get(key + "url");
            banner.mode = getInt(key + "mode", 0);
            banner.timeFinish = getInt(key + "expires", 0);
            banners.add(banner);
        }
        return banners;
    }

    /** The op records; each is live (status 1) unless its data says otherwise. */
    ArrayList<stOpData> ops() {
        ArrayList<stOpData> ops = new ArrayList<stOpData>();
        for (String id : list("ops")) {
            String key = "op." + id + ".";
            stOpData op = new stOpData();
            op.opId = Integer.parseInt(id);
            op.version = getInt(key + "version", 0);
            op.status = getInt(key + "status", 1);
            op.timeBegin = getInt(key + "begin", 0);
            op.timeEnd = getInt(key + "end", 0);
            String data = get(key + "data");
            op.data = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
            ops.add(op);
        }
        return ops;
    }

    /** The places within PLACE_RADIUS of a point, nearest first. */
    ArrayList<PoiInfo> placesNear(double latitude, double longitude) {
        TreeMap<Double, PoiInfo> near = new TreeMap<Double, PoiInfo>();
        for (String id : list("places")) {
            String[] at = get("place." + id + ".at").split(",");
            double distance = distance(latitude, longitude, Double.parseDouble(at[0].trim()),
                    Double.parseDouble(at[1].trim()));
            if (distance <= PLACE_RADIUS) {
                PoiInfo place = new PoiInfo();
                place.name = get("place." + id + ".name");
                near.put(distance, place);
            }
        }
        return new ArrayList<PoiInfo>(near.values());
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
