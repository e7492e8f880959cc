package comments;

/**
 * Approval state sent with a new comment.
 */
public enum Approval {
    YES("1");

    private final String value;

    Approval(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
