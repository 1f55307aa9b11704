/*
 * Holds a styled collection of items. The style constructor extracts the stroke width and fill
 * color from an inline style string. Each call to add links the item back to this group, so items
 * can read its fill and stroke settings.
 */
package svg;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Group extends Item {

    public enum StrokeType {ROUND, SQUARE}

    public Color fill;
    public Color stroke;

    public String fill_rule;

    public StrokeType stroke_linecap = StrokeType.ROUND;
    public StrokeType stroke_linejoin = StrokeType.ROUND;

    public float fill_opacity;
    public float stroke_opacity;

    public int stroke_width;

    private List<Item> list = new ArrayList<>();

    private int width;
    private int height;

    public Group() {
    }

    public Group(String style) {

        this();
        String match = "stroke-width";

        if (style.contains(match)) {
            // Skips the name and one separator character, so "stroke-width:200000;" yields 200000
            // / 100000 = 2.
            String suffix = style.substring(style.indexOf(match) + match.length() + 1);
            stroke_width = (int) Double.parseDouble(suffix.substring(0, suffix.indexOf(";"))) / coeficient;
        }

        String prefix = style.substring(style.indexOf("fill:") + 5);
        // The fill value must end with ';' and be a form Color.decode accepts, such as #ff0000.
        String hex = prefix.substring(0, prefix.indexOf(";"));
        fill = Color.decode(hex);
    }

    public Group(int width, int height) {
        this();
        this.width = width;
        this.height = height;
    }

    public Item[] getItems() {
        return list.toArray(new Item[]{});
    }

    public int getSize() {
        return list.size();
    }

    public void add(Item item) {
        item.setParentGroup(this);
        list.add(item);
    }
}
