package PituClientInterface;

import java.util.Map;

/**
 * Return codes of the combined answer; 1 means new data follows. Carried by UniPacket.
 */
public class stRetCodes {
    public Map<String, Integer> mainCategoryRetCodes;
    public int bannerRetCode;
    public int opRetCode;
}
