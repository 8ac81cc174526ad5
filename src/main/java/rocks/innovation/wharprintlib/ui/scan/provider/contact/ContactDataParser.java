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
     * Only firstName is required: without it parsing stops, every field stays unset, and the empty
     * entity is still returned, never null. Any other missing key leaves just its own field unset.
     */
    @Override
    public ContactEntity transform(JSONObject data) {
        ContactEntity contact = new ContactEntity();
        try {
            contact.setFirstName(data.getString("firstName"));
            contact.setLastName(data.optString("lastName", null));
            contact.setCompany(data.optString("company", null));
            contact.setPhone(data.optString("phone", null));
            contact.setEmail(data.optString("email", null));
            contact.setWebsite(data.optString("website", null));
            contact.setPhoto(data.optString("photo", null));
            contact.setAddress(data.optString("address", null));
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return contact;
    }
}
