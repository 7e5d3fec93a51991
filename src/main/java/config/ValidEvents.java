package config;

import java.util.Currency;
import java.util.HashSet;
import java.util.Set;

/**
 * The currency codes a purchase may carry: every ISO 4217 code that java.util.Currency knows.
 */
public final class ValidEvents {
    public static final Set<String> validEventNames = new HashSet<>();

    static {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            validEventNames.add(currency.getCurrencyCode());
        }
    }
}
