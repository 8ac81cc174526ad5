package rocks.innovation.wharprintlib.ui.scan.provider;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class Provider<I, O> {

    private WeakReference<Context> context;
    private ProviderDataParser<I, O> dataParser;

    public Provider(Context context, ProviderDataParser<I, O> dataParser) {
        this.dataParser = dataParser;
        this.context = new WeakReference<>(context);
    }

    /**
     * Returns null once the context has been garbage collected.
     */
    protected Context getContext() {
        return this.context.get();
    }

    protected ProviderDataParser<I, O> getDataParser() {
        return dataParser;
    }
}
