/*
 * Holds one store; its Latitude and Longitude are copied onto the card's holder.
 */
package com.ralrovex.alowaslny.Models;

public class Store {
    public int Id;
    public String Name;
    public String Description;
    public String Image;
    public int Category;
    public boolean isFree;
    public double Latitude;
    public double Longitude;
}
