/*
 * Holds a captain's record; login is refused when isActive is false.
 */
package com.ralrovex.alowaslny.Models;

public class DeliveryMan {
    public int Id;
    public String Name;
    public String Username;
    public String Phone1;
    public boolean isActive;
}
