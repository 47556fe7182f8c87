package CommonClientInterface;

/**
 * Request header carried by every packet: the command and who sends it. Carried by UniPacket.
 */
public class stReqHeader {
    public String sServantName;
    public String sFuncName;
    public stReqComm reqComm;
}
