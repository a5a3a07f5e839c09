package com.selvavik.hotel.event;

/**
 * Posted when the hotel detail closes: the map shows its title, hotels and camera again.
 */
public class MapRefreshEvent {
}
