/*
 * Pairs a numeric list id with its name. Both setters return this, so an instance can be built in
 * one chained expression.
 */
package com.melvebex.app.base;

public class VodType {
    private int list_id;

    private String list_name;

    public int getList_id() {
        return list_id;
    }

    public String getList_name() {
        return list_name;
    }

    public VodType setList_id(int list_id) {
        this.list_id = list_id;
        return this;
    }

    public VodType setList_name(String list_name) {
        this.list_name = list_name;
        return this;
    }

}
