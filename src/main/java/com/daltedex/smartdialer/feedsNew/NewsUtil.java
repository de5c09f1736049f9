package com.daltedex.smartdialer.feedsNew;

/**
 * The app's side of the news feed SDK, handed in at its start.
 */
public class NewsUtil {
}
