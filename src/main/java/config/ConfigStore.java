package config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tracker's feature flags by name, e.g. "__tjn_config_mopub_ilrd" (Boolean); empty until set.
 */
public class ConfigStore {
    public final Map<String, Object> values = new ConcurrentHashMap<>();
}
