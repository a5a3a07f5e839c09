package com.selvavik.hotel.view;

/**
 * The agreement-company screen keeps a field of this type and never sets it: the choice is kept by
 * HighProStatusHolder and sent with each search, so there is nothing for a task to send.
 */
final class HighProSelectionTask {
}
