/*
 * Pairs a blood group label with a second text value and builds the fixed list of the eight ABO
 * and Rh groups.
 */
package com.belvilia.blooddonar;

import java.util.ArrayList;

public class BloodgroupObject {
    public String name;
    public String hometown;


    public BloodgroupObject(String name, String hometown) {
        this.name = name;
        this.hometown = hometown;
    }

    /**
     * Each call replaces Utils.users with a new list and returns that same shared reference, so
     * the caller and Utils hold one list.
     */
    public static ArrayList<BloodgroupObject> getUsers() {
        Utils.users = new ArrayList<BloodgroupObject>();
        Utils.users.add(new BloodgroupObject("A+","sss" ));
        Utils.users.add(new BloodgroupObject("A-","ss"));
        Utils.users.add(new BloodgroupObject("B+","ss"));
        Utils.users.add(new BloodgroupObject("B-","sss"));
        Utils.users.add(new BloodgroupObject("O+","ss"));
        Utils.users.add(new BloodgroupObject("O-", "ss"));
        Utils.users.add(new BloodgroupObject("AB+", "ss"));
        Utils.users.add(new BloodgroupObject("AB-", "ss"));

        return Utils.users;
    }
}
