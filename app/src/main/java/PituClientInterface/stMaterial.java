/*
 * Plain data holder with public fields and no behaviour; stCategory keeps a list of these in its
 * materials field.
 */
package PituClientInterface;

/**
 * A downloadable material. Carried by UniPacket.
 */
public class stMaterial {
    public String id;
    public String name;
    public String description;
    public String subCategoryId;
    public String thumbUrl;
    public String bigThumbUrl;
    public String packageUrl;
    public int miniSptVersion;
    public int mask;
    public int version;
    public int priority;
    public int width;
    public int height;
}
