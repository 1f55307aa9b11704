package svg;

public class Coordinates {

    /**
     * x corresponds to the coordinate x of the initial palcer of shape.
     * x2 corresponds the coordinates x of the end point of shape.
     * <p/>
     * y corresponds to the coordinate y of the initial placer of shape.
     * y2 corresponds to the coordinates y of the end point of shape.
     */
    public int x;
    public int y;

    public int x2;
    public int y2;

    /**
     * Absolute span, so the result is the same whichever end is larger.
     */
    public int getWidth() {
        if (x2 > x)
            return (x2 - x);
        else {
            return x - x2;
        }
    }

    public int getHeight() {
        if (y2 > y)
            return (y2 - y);
        else {
            return y - y2;
        }
    }

    /**
     * Moves the box toward smaller values by its own width and height, keeping size and
     * orientation, e.g. x=2, x2=5 becomes x=-1, x2=2.
     */
    protected void invert() {
        int width = 0;
        int height = 0;
        if (x2 > x) {
            width = x2 - x;
            x2 -= width;
            x -= width;
        } else {
            width = x - x2;
            x2 -= width;
            x -= width;
        }

        if (y2 > y) {
            height = y2 - y;
            y2 -= height;
            y -= height;
        } else {
            height = y - y2;
            y2 -= height;
            y -= height;
        }
    }
}
