/*
 * Builds a circle from string attributes scaled down by the shared coefficient; its color and hole
 * status come from the parent group's fill.
 */
package svg;

import java.awt.Color;

public class Circle extends Item {

    private int radius;

    public Circle(String cx, String cy, String r) {

        // The cast applies to the parsed double before the integer division, so "250000.7" gives
        // 250000 / 100000 = 2.
        coordinates.x = (int) Double.parseDouble(cx) / coeficient;
        coordinates.y = (int) Double.parseDouble(cy) / coeficient;

        radius = (int) Double.parseDouble(r) / coeficient;

        coordinates.x2 = coordinates.x + getDiameter();
        coordinates.y2 = coordinates.y + (radius * 2);
    }

    public int getRadius() {
        return radius;
    }

    public int getDiameter() {
        return radius*2;
    }

    public Color getColor() {
        return getParentGroup().fill;
    }

    public boolean isHole() {
        // An RGB of -1 is opaque white.
        if (getParentGroup().fill.getRGB() == -1)
            return true;
        return false;
    }

}
