package svg;

public class Shape extends Item {

    public static int TYPE_ROUNDED = 1; //Type of shape occurs when both edges of shape are rounded
    public static int TYPE_SQUARED = 3; //Type of shape occurs when none of edges are rounded

    private int shapeType; //Shape's type

    /**
     * Commas become spaces and the string splits on single spaces. The first and last tokens are
     * skipped, and the tokens between them alternate x, y.
     */
    public Shape(String style, String d) {

        d = d.replaceAll(",", " ");

        String[] segments = d.split(" "); //Points of the shape

        /*
         * Is necessary to determine the correct type because depending on which type other points will be split in the original paths.
         *
         * Shape with 4 points has TYPE_SQUARED
         * Shape with more then 4 points has TYPE_ROUNDED
         *
         * */
        if (segments.length == 10)
            shapeType = TYPE_SQUARED;
        else if (segments.length > 10)
            shapeType = TYPE_ROUNDED;

        // Fewer than 10 tokens leaves the type 0 and all coordinates at 0.
        if (shapeType == 0)
            return; //Cancel execution if type is not known.

        int[] positions = new int[segments.length -2];

        if (shapeType == TYPE_SQUARED) {
            for (int i = 1; i < segments.length-1; i++)
                positions[i-1] = (int) (Double.parseDouble(segments[i]) + 1.0) / coeficient;

            int[] xs = new int[4];
            int[] ys = new int[4];
            fill(positions, xs, true);
            fill(positions, ys, false);

            coordinates.x = findMinor(xs);
            coordinates.x2 = findMajor(xs);

            coordinates.y = findMinor(ys);
            coordinates.y2 = findMajor(ys);
        }

        else if (shapeType == TYPE_ROUNDED) {
            for (int i = 1; i < segments.length-1; i++)
                positions[i-1] = (int) (Double.parseDouble(segments[i]) + 1.0) / coeficient;

            // Needs an even count of middle tokens; an odd count gives one more x than the array
            // holds and throws.
            int[] xs = new int[(segments.length - 2) / 2];
            int[] ys = new int[(segments.length - 2) / 2];
            fill(positions, xs, true);
            fill(positions, ys, false);

            coordinates.x = findMinor(xs);
            coordinates.x2 = findMajor(xs);

            coordinates.y = findMinor(ys);
            coordinates.y2 = findMajor(ys);
        }
    }

    /**
     * The start value caps the result at 10000, and an empty array returns 10000.
     */
    private int findMinor(int[] array) {
        int value = 10000;
        for (int current : array)
            if (current < value)
                value = current;
        return value;
    }

    /**
     * The start value means the result is never below 0.
     */
    private int findMajor(int[] array) {
        int value = 0;
        for (int current : array)
            if (current > value)
                value = current;
        return value;
    }

    public int getShapeType() {
        return shapeType;
    }

    private void invert() {
        int xa = coordinates.x;
        coordinates.x = coordinates.x2;
        coordinates.x2 = xa;

        int ya = coordinates.y;
        coordinates.y = coordinates.y2;
        coordinates.y2 = ya;
    }

    /**
     * With even set it copies indices 0, 2, 4… (the x values), and without it 1, 3, 5… (the y
     * values).
     */
    private void fill(int[] source, int[] array, boolean even) {
        int index = 0;
        for (int i = 0; i < source.length; i++) {
            if (even) {
                if (i % 2 == 0) {
                    array[index] = source[i];
                    index++;
                }
            } else {
                if (i % 2 != 0) {
                    array[index] = source[i];
                    index++;
                }
            }
        }
    }
}
