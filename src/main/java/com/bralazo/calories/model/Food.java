/*
 * A plain serializable holder whose getters hand back its public text fields unchanged, so getName
 * returns description and getCalories returns energy, with no parsing or defaults.
 */
package com.bralazo.calories.model;

import java.io.Serializable;

/**
 * Filled from FoodDetail by FoodDatabase.parseFoods; values are per 100 g, as text with dots.
 */
public class Food implements Serializable {

    public String description;
    public String ndbNumber;
    public String energy;
    public String protein;
    public String fat;
    public String carbohydrate;

    public String getName() {
        return description;
    }

    public String getCalories() {
        return energy;
    }

    public String getProteins() {
        return protein;
    }

    public String getFat() {
        return fat;
    }

    public String getCarbs() {
        return carbohydrate;
    }
}
