package DCClientInterface;

import java.util.ArrayList;

/**
 * Data report upload: one package per report entry. Carried by UniPacket.
 */
public class stDataCollectionReq {
    public ArrayList<stDataPackage> dataPackages;
}
