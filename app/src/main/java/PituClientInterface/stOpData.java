package PituClientInterface;

import java.util.ArrayList;

/**
 * An operation data record with its payload. Carried by UniPacket.
 */
public class stOpData {
    public int opId;
    public long timeBegin;
    public long timeEnd;
    public int version;
    public int status;
    public byte[] data;
    public ArrayList<Byte> datas;
}
