/*
 * Log target: write appends a record, and getFile returns a file named by date.
 */
package com.selvavik.hotel.log.debuglog;

import java.io.File;

public interface LogSource {
    boolean write(String text);

    File getFile(String date);
}
