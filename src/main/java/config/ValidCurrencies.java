package config;

import java.util.Currency;
import java.util.HashSet;
import java.util.Set;

/**
 * The currency codes a purchase may carry: every ISO 4217 code that java.util.Currency knows.
 */
public final class ValidCurrencies {
    public static final Set<String> currencyCodes = new HashSet<>();

    static {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            currencyCodes.add(currency.getCurrencyCode());
        }
    }
}
