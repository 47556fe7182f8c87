package PituClientInterface;

/**
 * A banner of the material library. Carried by UniPacket.
 */
public class stBanner {
    public int id;
    public String picUrl;
    public long timeFinish;
    public int mode;
    public String url;
}
