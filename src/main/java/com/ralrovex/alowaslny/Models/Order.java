/*
 * Holds one order with its endpoints, state, times and price, and with its client, captain and
 * store nested.
 */
package com.ralrovex.alowaslny.Models;

public class Order {
    public int Id;
    public int ClientId;
    public int DeliveryManId;
    public int StoreId;
    public double FromLatitude;
    public double FromLongitude;
    public double ToLatitude;
    public double ToLongitude;
    /**
     * 0 to 4, used directly as an index into the adapter's STATES labels.
     */
    public int State;
    public int VehicleType;
    /**
     * Shown with each 'T' replaced by a space.
     */
    public String Date;
    public String StartDate;
    public String DeliveryDate;
    public double Price;
    public String Details;
    public String OtherPerson;
    public String Address;
    public String Address2;
    public String NearestMonument;
    public Client Client;
    public DeliveryMan DeliveryMan;
    public Store Store;
}
