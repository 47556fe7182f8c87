package AndroidClientInterface;

/**
 * Blacklist check request for one device model. Carried by UniPacket.
 */
public class stVerifyBlackListReq {
    public String strModelName;
}
