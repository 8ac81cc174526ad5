/*
 * Holds the eight contact fields as plain strings, each with a getter and a setter. Nothing here
 * checks or trims them, so any of them may stay null or empty.
 */
package rocks.innovation.wharprintlib.ui.scan.provider.contact;

/**
 * The contact as ContactDataParser reads it from the page; photo is the path of the photo file
 * relative to the content's root folder. Every field starts null.
 */
public final class ContactEntity {

    /**
     * Joined with lastName by a space into the single name extra. A null part becomes empty and
     * the result is trimmed, so null and "Doe" give "Doe".
     */
    private String firstName;
    private String lastName;
    private String company;
    private String phone;
    private String email;
    /**
     * Goes to the insert screen as a website data row even when it is null, because
     * ContactProvider always adds that row.
     */
    private String website;
    /**
     * Only the file name of this path is used: the photo is searched for under the provider's root
     * folder. A null or empty value adds the contact without a photo.
     */
    private String photo;
    private String address;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
