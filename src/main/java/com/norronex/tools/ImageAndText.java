package com.norronex.tools;

/**
 * A picture with its text. The photo screens declare a list of these but never fill it, so it has
 * no members.
 */
public class ImageAndText {
}
