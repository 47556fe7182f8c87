package PituClientInterface;

import java.util.ArrayList;
import java.util.Map;

/**
 * Combined answer: return codes, categories by id, banners, op data and the current versions. Carried by UniPacket.
 */
public class stPTCenterCombinRsp {
    public stRetCodes retCodes;
    public Map<String, stCategory> materialData;
    public ArrayList<stBanner> bannerData;
    public ArrayList<stOpData> opData;
    public stVersions curVersions;
}
