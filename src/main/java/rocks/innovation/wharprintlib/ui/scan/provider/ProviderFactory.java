/*
 * Builds the contact and event providers, and each one gets its own newly created parser. The
 * factory holds the context weakly and keeps the root contact photo path, which only the contact
 * provider receives. Each create call returns a new provider.
 */
package rocks.innovation.wharprintlib.ui.scan.provider;

import android.content.Context;

import java.lang.ref.WeakReference;

import rocks.innovation.wharprintlib.ui.scan.provider.contact.AbsContactProvider;
import rocks.innovation.wharprintlib.ui.scan.provider.contact.ContactDataParser;
import rocks.innovation.wharprintlib.ui.scan.provider.contact.ContactProvider;
import rocks.innovation.wharprintlib.ui.scan.provider.event.AbsEventProvider;
import rocks.innovation.wharprintlib.ui.scan.provider.event.EventDataParser;
import rocks.innovation.wharprintlib.ui.scan.provider.event.EventProvider;

public final class ProviderFactory implements Factory {

    public static Factory create(Context context, String mRootContactPhotoPath) {
        return new ProviderFactory(context, mRootContactPhotoPath);
    }

    private WeakReference<Context> context;
    private String rootContactPhotoPath;

    private ProviderFactory(Context context, String rootContactPhotoPath) {
        this.context = new WeakReference<>(context);
        this.rootContactPhotoPath = rootContactPhotoPath;
    }

    @Override
    public AbsContactProvider createContactProvider() {
        ContactDataParser dataParser = ContactDataParser.create();
        // The context is read when the provider is created, so if the context has been collected
        // by then, the provider receives null.
        return new ContactProvider(this.context.get(), rootContactPhotoPath, dataParser);
    }

    @Override
    public AbsEventProvider createEventProvider() {
        EventDataParser dataParser = EventDataParser.create();
        return new EventProvider(this.context.get(), dataParser);
    }
}
