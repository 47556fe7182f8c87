package AndroidClientInterface;

/**
 * Blacklist flags (1, 2, 4, 8, 16) for the model asked about. Carried by UniPacket.
 */
public class stVerifyBlackListRsp {
    public int iValue;
}
