/*
 * Plain holder for one category row: its id and name.
 */
package com.bralazo.calories.model;

public class Category {

    public String id;
    public String name;

}
