package com.norronex.tools;

/**
 * A user of the app. LoginActivity keeps one; nothing reads its members, so it has none.
 */
public class User {
}
