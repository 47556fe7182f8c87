package PituClientInterface;

import java.util.Map;

/**
 * Data versions: per main category, banners and op data. Carried by UniPacket.
 */
public class stVersions {
    public Map<String, Integer> mainCategoryVersions;
    public int bannerVersion;
    public int opVersion;
}
