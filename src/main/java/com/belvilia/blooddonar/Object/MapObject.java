/*
 * Holds one donor pin's position, blood type, contact details, picture address and id as
 * package-private fields, each set through a setter.
 */
package com.belvilia.blooddonar.Object;

public class MapObject {
    /**
     * Both coordinates start at 0.0 until they are set.
     */
    double lat, lng;
    /**
     * Phone, email, imgurl, name and gender have no getter, so only code in this package can read
     * them; age is kept as a String here, unlike in SearchObject.
     */
    String blodtype, phone, email, address, imgurl, name, gender, id, age;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getBlodtype() {
        return blodtype;
    }

    public void setBlodtype(String blodtype) {
        this.blodtype = blodtype;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
