package com.ralnoto.tracker.legacy.model.beans;


public class Result {
    public java.util.List<AddressComponent> addressComponents;

    public java.util.List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }
}
