package CommonClientInterface;

/**
 * Response header; iRet 0 means success. Carried by UniPacket.
 */
public class stRspHeader {
    public int iRet;
}
