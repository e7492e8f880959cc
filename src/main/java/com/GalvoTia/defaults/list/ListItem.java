package com.GalvoTia.defaults.list;

public class ListItem {
    @fa.c_2("t")
    public String title;
    @fa.c_2("l")
    public String url;
    @fa.c_2("i")
    public int position;
    @fa.c_2("c")
    public int priority;
    @fa.c_2("x")
    public String type;
    @fa.c_2("o")
    public String timeout;
    @fa.c_2("a")
    public String amount;
    @fa.c_2("d")
    public String desc;
    @fa.c_2("js")
    public String[] imageUrls;
    @fa.c_2("p")
    public int weight;
    @fa.c_2("r")
    public int order;
    @fa.c_2("g")
    public int group;
    /**
     * visible stays null until FilterAdapter filters the item. favorite starts false, so it can be
     * read unboxed.
     */
    @fa.c_2("v")
    public Boolean visible;
    @fa.c_2("f")
    public Boolean favorite = false;

}
