/*
 * Home screen data of three lists: adverts, special entries and recommendations. Each starts
 * empty, so getters return usable lists before any setter runs.
 */
package com.albetia.wineeasy.model;

import java.util.ArrayList;

public class MainDataModel {
    private ArrayList<AdListModel> advertlist = new ArrayList<>();
    private ArrayList<SpecialListModel> speciallist = new ArrayList<>();
    private ArrayList<RecommentListModel> recommentlist = new ArrayList<>();

    /**
     * Returns the stored list itself, so edits by callers change this model.
     */
    public ArrayList<AdListModel> getAdvertlist() {
        return advertlist;
    }

    /**
     * Replaces the list reference as given; passing null makes the getter return null.
     */
    public void setAdvertlist(ArrayList<AdListModel> advertlist) {
        this.advertlist = advertlist;
    }

    public ArrayList<SpecialListModel> getSpeciallist() {
        return speciallist;
    }

    public void setSpeciallist(ArrayList<SpecialListModel> speciallist) {
        this.speciallist = speciallist;
    }

    public ArrayList<RecommentListModel> getRecommentlist() {
        return recommentlist;
    }

    public void setRecommentlist(ArrayList<RecommentListModel> recommentlist) {
        this.recommentlist = recommentlist;
    }
}
