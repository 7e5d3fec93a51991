package collectors;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form-encodes (UTF-8) each value once, giving a new map; keys are kept as they are.
 */
public class ParamEncoder {

    public Map<String, String> encode(Map<String, String> params) throws UnsupportedEncodingException {
        Map<String, String> encoded = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encoded.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return encoded;
    }
}
