package com.ralrovex.alowaslny.Models.Enums;

// In the order of Constants.getCities()
public enum EnumCity {
    Alex, Cairo, Behira, Giza, Aswan, Assiut, Luxor
}
