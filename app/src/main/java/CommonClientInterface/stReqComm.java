package CommonClientInterface;

/**
 * Client description inside stReqHeader. Carried by UniPacket.
 */
public class stReqComm {
    public int iAppId;
    public int iPlat;
    public String sAppVersion;
    public String sDeviceName;
    public String sOSVersion;
    public String sDeviceID;
    public String sUid;
}
