package rocks.innovation.wharprintlib.ui.scan.provider.contact;

import org.json.JSONObject;

/**
 * Implemented by providers returned from Factory.createContactProvider().
 */
public interface AbsContactProvider {

    /**
     * Add the contact to the address book
     *
     * @param data The contact data
     */
    void addContact(JSONObject data);

}
