/*
 * Holds one house ad. The interstitial shows name and description, looks up icon in Utils' bitmap
 * map and opens the store page for packageName.
 */
package objects;

public class AdObject {

    public String source;
    public String category;
    public String name;
    public String packageName;
    public String icon;
    public String description;
    public String type;
    public String theme;

    /**
     * All eight parameters are strings, so swapping two of them still compiles; the order must
     * match the callers.
     */
    public AdObject(String source, String category, String name, String packageName, String icon, String description, String type, String theme) {
        this.source = source;
        this.category = category;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.description = description;
        this.type = type;
        this.theme = theme;
    }
}
