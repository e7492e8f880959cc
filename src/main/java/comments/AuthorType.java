package comments;

/**
 * Who wrote a comment: a user of the app or the developer answering.
 */
public enum AuthorType {
    USER("user"),
    ADMIN("admin");

    private final String value;

    AuthorType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The type with the given value; USER for anything else. */
    public static AuthorType fromString(String value) {
        for (AuthorType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return USER;
    }
}
