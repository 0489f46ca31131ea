/*
 * Holds one notification; the notifications list shows only Description.
 */
package com.ralrovex.alowaslny.Models;

public class Notification {
    public int Id;
    public String Description;
    public String Url;
}
