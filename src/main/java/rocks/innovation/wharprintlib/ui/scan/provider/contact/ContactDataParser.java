package rocks.innovation.wharprintlib.ui.scan.provider.contact;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.ui.scan.provider.ProviderDataParser;
import rocks.innovation.wharprintlib.util.Log;

public final class ContactDataParser implements ProviderDataParser<JSONObject, ContactEntity> {

    private static final String TAG = ContactDataParser.class.getSimpleName();

    public static ContactDataParser create() {
        return new ContactDataParser();
    }

    private ContactDataParser() {

    }

    /**
     * The keys are read in the order below. At the first missing key parsing stops, every later
     * field stays unset, and the partly filled entity is still returned, never null.
     */
    @Override
    public ContactEntity transform(JSONObject data) {
        ContactEntity contact = new ContactEntity();
        try {
            contact.setFirstName(data.getString("firstName"));
            contact.setLastName(data.getString("lastName"));
            contact.setCompany(data.getString("company"));
            contact.setPhone(data.getString("phone"));
            contact.setEmail(data.getString("email"));
            contact.setWebsite(data.getString("website"));
            contact.setPhoto(data.getString("photo"));
            contact.setAddress(data.getString("address"));
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return contact;
    }
}
