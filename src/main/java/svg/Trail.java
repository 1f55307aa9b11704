package svg;

public class Trail extends Item {

    private int thickness;

    public Trail(String d) {
        String[] segments = d.split(" "); // Points of Trail

        // Tokens 0 and 2 carry a one-character prefix that is stripped. Integer.parseInt rejects
        // decimals with NumberFormatException.
        coordinates.x = Integer.parseInt(segments[0].substring(1)) / coeficient;
        coordinates.y = Integer.parseInt(segments[1]) / coeficient;

        coordinates.x2 = Integer.parseInt(segments[2].substring(1)) / coeficient;
        coordinates.y2 = Integer.parseInt(segments[3]) / coeficient;
    }

    /**
     * Stays 0 until the trail is added to a group.
     */
    public int getThickness() {
        return thickness;
    }

    public void setParentGroup(Group group) {
        super.setParentGroup(group);
        thickness = group.stroke_width; // The trick to work with "group" instead of "path' is that in path we are not supposed to have the size of thickness and in Group we have.
    }
}
