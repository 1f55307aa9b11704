/*
 * Base for items: holds bounding coordinates, the owning group and the shared divisor that scales
 * parsed values down.
 */
package svg;

public abstract class Item {

    public static int coeficient = 100_000;
    private Group parent;

    protected Coordinates coordinates = new Coordinates();

    public void setParentGroup(Group group) {
        parent = group;
    }

    public Group getParentGroup() {
        return parent;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }
}
