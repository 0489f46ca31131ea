/*
 * Holds an item with a price, tied to a store by StoreId.
 */
package com.ralrovex.alowaslny.Models;

public class Menu {
    public int Id;
    public int StoreId;
    public String Name;
    public double Price;
    public boolean isOffered;
}
