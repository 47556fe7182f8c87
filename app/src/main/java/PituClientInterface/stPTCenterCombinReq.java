package PituClientInterface;

/**
 * Combined request: the versions the client holds. Carried by UniPacket.
 */
public class stPTCenterCombinReq {
    public stVersions versions;
}
