package comments;

/**
 * State of a comment thread.
 */
public enum Status {
    ACTIVE
}
