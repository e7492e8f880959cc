package model;

import java.io.Serializable;

/** One entry of the ticket-check answer (a JSON array of these); prizeAmount is in thousandths of a lira. */
public class TicketResult implements Serializable {
    public String status;
    public String drawDate;
    public String drawTime;
    public String prizeCategory;
    public long prizeAmount;
    public String ticketNumber;
}
