/*
 * Declares an empty Log class in this package, with no members.
 */
package com.dorvaren.mapp.sdk.platformtools;

public class Log {
}
