package rocks.innovation.wharprintlib.ui.scan.provider.contact;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.ui.scan.provider.Provider;
import rocks.innovation.wharprintlib.ui.scan.provider.ProviderDataParser;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.ZipUtils;

/**
 * This is the concrete implementation of the Provider for the Contacts
 * specifically, and so it is responsible for handling the insertion of
 * the contact by launching the address book's insert screen.
 */
public final class ContactProvider extends Provider<JSONObject, ContactEntity> implements AbsContactProvider {

    private static final String TAG = ContactProvider.class.getSimpleName();

    /**
     * The folder the content's files were downloaded to; the contact's photo is looked up in it.
     */
    private String rootContactPhotoPath;

    public ContactProvider(Context context, String rootContactPhotoPath, ProviderDataParser<JSONObject, ContactEntity> dataParser) {
        super(context, dataParser);
        this.rootContactPhotoPath = rootContactPhotoPath;
    }

    /**
     * Does nothing unless the context is present and the contacts permission is already granted;
     * it never asks for it. The insert screen is started only when some activity can handle the
     * intent, because startActivity would otherwise throw.
     */
    @Override
    public void addContact(JSONObject data) {
        ContactEntity contact = getDataParser().transform(data);
        Context myContext = getContext();
        if (myContext != null) {
            if (isPermissionGranted(myContext)) {
                Intent intent = getIntent(contact);
                if (myContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    myContext.startActivity(intent);
                }
            }
        }
    }

    private boolean isPermissionGranted(Context myContext) {
        return ActivityCompat.checkSelfPermission(myContext,
                Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Name, company, phone, email and address go in as the insert screen's own extras; the website
     * and the photo, which have none, go in as data rows.
     */
    private Intent getIntent(ContactEntity contact) {
        ArrayList<ContentValues> data = new ArrayList<>();

        ContentValues website = new ContentValues();
        website.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        website.put(ContactsContract.CommonDataKinds.Website.URL, contact.getWebsite());
        data.add(website);

        byte[] photo = readPhoto(contact.getPhoto());
        if (photo != null) {
            ContentValues photoRow = new ContentValues();
            photoRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            photoRow.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
            data.add(photoRow);
        }

        return new Intent(ContactsContract.Intents.Insert.ACTION)
                .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                .putExtra(ContactsContract.Intents.Insert.NAME, getName(contact))
                .putExtra(ContactsContract.Intents.Insert.COMPANY, contact.getCompany())
                .putExtra(ContactsContract.Intents.Insert.PHONE, contact.getPhone())
                .putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getEmail())
                .putExtra(ContactsContract.Intents.Insert.POSTAL, contact.getAddress())
                .putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    private String getName(ContactEntity contact) {
        String firstName = contact.getFirstName() == null ? "" : contact.getFirstName();
        String lastName = contact.getLastName() == null ? "" : contact.getLastName();
        return (firstName + " " + lastName).trim();
    }

    /**
     * The photo is searched by its file name anywhere under the root path. No photo, no file found
     * or a read error give null, and the contact is added without a photo.
     */
    private byte[] readPhoto(String photo) {
        if (photo == null || photo.isEmpty() || rootContactPhotoPath == null) {
            return null;
        }
        File photoFile = ZipUtils.findFiles(rootContactPhotoPath, FilenameUtils.getName(photo));
        if (photoFile == null) {
            return null;
        }
        try {
            return FileUtils.readFileToByteArray(photoFile);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
            return null;
        }
    }
}
