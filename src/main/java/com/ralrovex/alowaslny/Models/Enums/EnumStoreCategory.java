package com.ralrovex.alowaslny.Models.Enums;

// The ordinal is the category number the backend knows
public enum EnumStoreCategory {
    Restaurants, Drinks, Stores, Library, Pharmacies
}
