package rocks.innovation.wharprintlib.ui.scan.provider;

import rocks.innovation.wharprintlib.ui.scan.provider.contact.AbsContactProvider;
import rocks.innovation.wharprintlib.ui.scan.provider.event.AbsEventProvider;

/**
 * Creates the contact provider and the event provider.
 */

public interface Factory {

    /**
     * Lets callers depend on the provider interfaces rather than on concrete providers.
     */
    AbsContactProvider createContactProvider();

    AbsEventProvider createEventProvider();

}
