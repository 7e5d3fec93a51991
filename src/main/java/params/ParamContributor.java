package params;

import java.util.Map;

/**
 * Adds its own fields to the params of every tracker request.
 */
public interface ParamContributor {
    void contribute(Map<String, String> params);
}
