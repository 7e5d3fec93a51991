package util;

import android.os.Vibrator;

/**
 * The system vibrator, looked up on the first PhoneShake and kept.
 */
public final class VibratorHolder {

    public static Vibrator vibrator;
}
