package core;

/**
 * Whether CommonProvider runs its Firebase set-up.
 */
public final class FirebaseGate {

    public static boolean isFirebaseEnabled() {
        return true;
    }
}
