package comments;

/**
 * One entry of the comment list the server sends (a JSON array of these). Top-level subjects
 * have parentId -1; replies carry their subject's id and level 1.
 */
public class Post {
    private Integer id;
    private Integer parentId;
    private int level;
    private String nickname;
    private String authorType;
    private String text;

    public Integer getId() {
        return id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAuthorType() {
        return authorType;
    }

    public String getText() {
        return text;
    }
}
