package model;

/** One selectable number of the prediction list: its text and whether it is checked. */
public class NumberItem {
    private String number;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /** The row label: the number itself. */
    public String getText() {
        return number;
    }
}
