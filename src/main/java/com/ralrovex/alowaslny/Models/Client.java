/*
 * Holds a client's record: it is sent whole to clientRegister and clientUpdate, and it is what the
 * client login returns.
 */
package com.ralrovex.alowaslny.Models;

import com.ralrovex.alowaslny.Models.Enums.EnumCity;

public class Client {
    public int Id;
    public String Name;
    /**
     * An enum, so the value must be one of EnumCity's constants.
     */
    public EnumCity City;
    public String Phone1;
    public String Phone2;
    public String Address1;
    public String Address2;
    public String NearestMonument;
    public double Latitude;
    public double Longitude;
    public String NationalId;
    public String Username;
    public String Password;
    public boolean isActive;
}
