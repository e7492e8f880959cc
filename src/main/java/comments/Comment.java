package comments;

import java.util.Date;

/**
 * One comment: a subject or a reply to one.
 */
public class Comment {
    private int id;
    private int parentId;
    private String nickname;
    private final AuthorType authorType;
    private final String text;
    private Date date;

    /** A comment written here, before the server has given it an id. */
    public Comment(String text, AuthorType authorType, Date date) {
        this.text = text;
        this.authorType = authorType;
        this.date = date;
    }

    public Comment(int id, String nickname, AuthorType authorType, int parentId, String text) {
        this.id = id;
        this.nickname = nickname;
        this.authorType = authorType;
        this.parentId = parentId;
        this.text = text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public AuthorType getAuthorType() {
        return authorType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getText() {
        return text;
    }
}
