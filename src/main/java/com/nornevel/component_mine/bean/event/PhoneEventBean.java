/*
 * Carries one phone string in a package-private field with no getter, so only this package can
 * read it.
 */
package com.nornevel.component_mine.bean.event;

/**
 * The newly bound phone number of UserPhoneActivity.
 */
public class PhoneEventBean {
    String phone;

    public PhoneEventBean(String phone) {
        this.phone = phone;
    }
}
