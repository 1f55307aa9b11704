/*
 * Prints timestamped, tagged debug lines to standard output.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

//Convenience to uniform form of print in Console.
public class Log {

    public static void d(String tag, String message) {
        if (message == null)
            message = "null";
        System.out.println(getTimeStamp() + " " + tag + "->" + message);
    }

    public static String getTimeStamp() {

        // Gives hours, minutes, seconds and milliseconds, e.g. 14:05:09 123; a new formatter is
        // made on each call, so none is shared between threads.
        SimpleDateFormat date = new SimpleDateFormat("HH:mm:ss SSS", Locale.getDefault());
        return date.format(Calendar.getInstance().getTime());
    }
}
