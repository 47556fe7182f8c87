package DCClientInterface;

import java.util.Map;

/**
 * One report entry: numeric fields and text fields by name. Carried by UniPacket.
 */
public class stDataPackage {
    public Map<String, String> numData;
    public Map<String, String> strData;
}
