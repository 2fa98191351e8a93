/*
 * Holds one donor search result, filled through setters; SearchAdapter reads its blood type, age,
 * distance and address.
 */
package com.belvilia.blooddonar.Object;

public class SearchObject {
    /**
     * Name, gender, phone and email have setters but no getter, so only code in this package can
     * read them.
     */
    String name, id, gender, phone, email, distance, bloodtype, address;
    /**
     * Age is an int that stays 0 until setAge is called, and SearchAdapter prints that 0 as it is.
     */
    int age;

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
