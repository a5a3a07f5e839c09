/*
 * LogView's paging state: where the page starts and how many characters it read.
 */
package com.selvavik.hotel.log.debuglog;

final class LogPosition {

    public long bytesRead;
    public long offset;

}
