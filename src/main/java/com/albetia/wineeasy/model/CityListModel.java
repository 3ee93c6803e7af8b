/*
 * City record with ID, name, phone and two spellings, used as an entry of an indexed list. Its
 * index key is first_name_spell and its shown name is city_name. Every field starts as an empty
 * string.
 */
package com.albetia.wineeasy.model;

import com.albetia.utils.imp.Indexable;

public class CityListModel implements Indexable {
    private String telphone = "";
    private String chinese_spell = "";
    private String first_name_spell = "";
    private String city_name = "";
    private String city_id = "";

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getChinese_spell() {
        return chinese_spell;
    }

    public void setChinese_spell(String chinese_spell) {
        this.chinese_spell = chinese_spell;
    }

    public String getFirst_name_spell() {
        return first_name_spell;
    }

    public void setFirst_name_spell(String first_name_spell) {
        this.first_name_spell = first_name_spell;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    /**
     * Returns 0 for every argument, so all cities compare equal. A stable sort such as
     * Collections.sort therefore leaves them in their existing order.
     */
    @Override
    public int compareTo(Indexable another) {
        return 0;
    }

    /**
     * Key comes straight from first_name_spell. A city whose spelling was never set yields an
     * empty key, not null.
     */
    @Override
    public String getIndex() {
        return first_name_spell;
    }

    @Override
    public String getIndexName() {
        return city_name;
    }
}
