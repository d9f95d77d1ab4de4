package com.jalrivo.mymoney;

/**
 * Income or expense record row value. The seven-argument constructor leaves id at 0 for records
 * not yet stored.
 */
public class ExpenseRecord {

    /** A cost the record screens accept: a plain number such as 12, 12.5 or .5, signed or not. */
    public static final String COST_PATTERN = "[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?";

    private int id;
    private String mode;
    private String sort;
    private String note;
    private String cost;
    private String date;
    private String time;
    private String img;

    // constructor
    public ExpenseRecord(int id, String mode, String sort, String note, String cost, String date, String time, String img) {
        this(mode, sort, note, cost, date, time, img);
        this.id = id;
    }

    // constructor
    public ExpenseRecord(String mode, String sort, String note, String cost, String date, String time, String img) {
        this.mode = mode;
        this.sort = sort;
        this.note = note;
        this.cost = cost;
        this.date = date;
        this.time = time;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public String getSort() {
        return sort;
    }

    public String getNote() {
        return note;
    }

    public String getCost() {
        return cost;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getImg() {
        return img;
    }
}
