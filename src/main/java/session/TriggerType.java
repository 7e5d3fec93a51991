package session;

/**
 * What scheduled the session timer: a session start, or the timer's own run.
 */
public enum TriggerType {
    SESSION_START,
    TIMER
}
