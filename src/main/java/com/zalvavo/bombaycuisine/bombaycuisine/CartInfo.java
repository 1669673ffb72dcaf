/*
 * Holds one cart line as a Sugar ORM record, so Cart saves, lists, queries and deletes instances
 * through the inherited SugarRecord methods. Every value is kept as a String, including price and
 * quantity, which Cart parses as integers.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import com.orm.SugarRecord;

public class CartInfo extends SugarRecord {
    /**
     * Persisted columns; categoryId is the field Cart's category query filters on, and menu_id and
     * code are sent with each order.
     */
    String quantity, foodName, price, image,code,menu_id,categoryId;
    String flavour,name;
    public int getItemId() {
        // Returns the record id assigned on save, narrowed to int; before the row is saved there
        // is no id to convert.
        return getId().intValue();
    }

    public void setItemId(int id) {
        this.id = id;
    }

    int id;

    /**
     * Sugar ORM builds instances through this no-argument constructor when it reads rows back.
     */
    public CartInfo() {

    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CartInfo(String quantity, String foodName, String price, String image,String code) {
        this.quantity = quantity;
        this.foodName = foodName;
        this.price = price;
        this.image = image;
        this.code=code;
    }
    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }
    public String getCategory_id() {
        return categoryId;
    }

    public void setCategory_id(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The only constructor that sets menu_id and categoryId; rows made with the other two leave
     * them null, so those rows never match the category query and send null menu_id values.
     */
    public CartInfo(String flavour, String quantity, String foodName, String price, String image,String code,String menuid,String categoryid) {
        this.flavour = flavour;
        this.quantity = quantity;
        this.foodName = foodName;
        this.price = price;
        this.image = image;
        this.code=code;
        this.menu_id=menuid;
        this.categoryId=categoryid;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public CartInfo(String flavour, String quantity) {
        this.flavour = flavour;
        this.quantity = quantity;

    }

    public String getFlavour() {
        return flavour;
    }


    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getQuantity() {
        return quantity;
    }


}
