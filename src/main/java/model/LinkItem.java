package model;

/** A configured link: its page, the scripts injected after each load, and its colours (hex, no '#'). */
public class LinkItem {
    public String title;
    public String url;
    public String[] scripts;
    public String textColor;
    public String backgroundColor;
}
