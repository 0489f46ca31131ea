/*
 * Holds a single static value shared by the whole process.
 */
package com.ralrovex.alowaslny.Models;

public class SessionInfo {
    public static String currentFragment;
}
