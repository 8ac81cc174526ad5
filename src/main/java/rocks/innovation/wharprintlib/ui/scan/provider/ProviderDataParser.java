package rocks.innovation.wharprintlib.ui.scan.provider;

public interface ProviderDataParser<I, O> {
    O transform(I input);
}
