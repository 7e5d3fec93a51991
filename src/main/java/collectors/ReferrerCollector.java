package collectors;

import params.ParamContributor;

import referrer.ReferrerStore;

import java.util.Map;

/**
 * Adds the stored install referrer as "referrer", when one is stored.
 */
public class ReferrerCollector implements ParamContributor {
    private final ReferrerStore store;

    public ReferrerCollector(ReferrerStore store) {
        this.store = store;
    }

    @Override
    public void contribute(Map<String, String> params) {
        String referrer = store.getReferrer();
        if (referrer != null) {
            params.put("referrer", referrer);
        }
    }
}
