package common;

/**
 * One draw date: the service's key (tarih, starting with yyyyMMdd) and its display text (tarihView).
 */
public class DateItem {
    public String name;
    public String label;

    public DateItem(String name, String label) {
        this.name = name;
        this.label = label;
    }
}
