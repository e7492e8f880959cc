package draw;

import java.util.ArrayList;

/**
 * One prize group of a Piyango draw: its title (the prize or the category name), the winning
 * numbers, and how many trailing digits of a ticket a number of this group stands for.
 */
public class DrawGroup {
    public String title;
    public int groupDigits;
    public int ticketDigits;
    public String note;
    public ArrayList<String> numbers = new ArrayList<String>();

    public DrawGroup(String title, int groupDigits, int ticketDigits, String note) {
        this.title = title;
        this.groupDigits = groupDigits;
        this.ticketDigits = ticketDigits;
        this.note = note;
    }

    public void addNumber(String number) {
        numbers.add(number);
    }

    public String toHtml() {
        return toHtml(numbers);
    }

    /**
     * The group with only the numbers the typed ticket wins: a ticket wins a number of this group
     * when its last groupDigits digits are that number. Empty text shows all numbers; a group
     * with no match gives "".
     */
    public String filterHtml(String typed) {
        if (typed.length() == 0) {
            return toHtml();
        }
        String ending = typed.length() > groupDigits ? typed.substring(typed.length() - groupDigits) : typed;
        ArrayList<String> matches = new ArrayList<String>();
        for (String number : numbers) {
            if (number.equals(ending)) {
                matches.add(number);
            }
        }
        if (matches.isEmpty()) {
            return "";
        }
        return toHtml(matches);
    }

    private String toHtml(ArrayList<String> shown) {
        StringBuilder html = new StringBuilder();
        html.append("<b><font color=\"blue\">").append(title).append("</font></b><br>");
        for (int i = 0; i < shown.size(); i++) {
            if (i > 0) {
                html.append(" - ");
            }
            html.append(shown.get(i));
        }
        html.append("<br>");
        if (note != null && note.length() > 0) {
            html.append(note);
        }
        return html.append("<br>").toString();
    }
}
