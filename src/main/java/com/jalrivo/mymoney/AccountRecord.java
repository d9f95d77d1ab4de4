/*
 * Holds one account row as an integer id plus sort and favorite strings, which are set only
 * through the constructors and read back through getters.
 */
package com.jalrivo.mymoney;

public class AccountRecord {

    private int id;
    private String sort;
    private String favorite;

    // constructor
    public AccountRecord(int id, String sort, String favorite) {
        this.id = id;
        this.sort = sort;
        this.favorite = favorite;
    }

    // constructor
    public AccountRecord(String sort, String favorite) {
        // This constructor leaves id at Java's default of 0.
        this.sort = sort;
        this.favorite = favorite;
    }

    public String getFavorite() {
        return favorite;
    }

    public int getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }
}
