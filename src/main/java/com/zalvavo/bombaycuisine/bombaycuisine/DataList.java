/*
 * Holds one dish as eight strings taken unchanged from the server's JSON, price included, with a
 * getter for each.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

/**
 * One dish of a category, as FoodDetail reads it from "menus_from_category".
 */
public class DataList {
    String name, description, price, image, code, feature, menu_id, category_id;

    /**
     * Arguments follow the field order name, description, price, image, code, feature, menu_id,
     * category_id. All are strings, so swapping two of them still compiles and only shows up as
     * wrong text on screen.
     */
    public DataList(String name, String description, String price, String image, String code, String feature, String menu_id, String category_id) {
        this.name = name;
        this.description = description;
        this.price = price;
        this.image = image;
        this.code = code;
        this.feature = feature;
        this.menu_id = menu_id;
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getCode() {
        return code;
    }

    public String getFeature() {
        return feature;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public String getCategory_id() {
        return category_id;
    }
}
