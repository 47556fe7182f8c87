package PituClientInterface;

import java.util.ArrayList;

/**
 * A material category with its materials. Carried by UniPacket.
 */
public class stCategory {
    public String id;
    public String name;
    public int miniSptVersion;
    public int priority;
    public ArrayList<stMaterial> materials;
}
