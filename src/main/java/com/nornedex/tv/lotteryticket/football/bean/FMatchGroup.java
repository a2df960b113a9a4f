/*
 * Gson-mapped bean that holds a group number, its list of football match entries and a cache time
 * string, with plain getters and setters.
 */
package com.nornedex.tv.lotteryticket.football.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class FMatchGroup {

    @Expose
    private Integer group;
    /**
     * Starts as an empty list, so a new instance returns a non-null list from getDatas until
     * setDatas replaces it.
     */
    @Expose
    private List<FootballMatchInfo> datas = new ArrayList<FootballMatchInfo>();
    @Expose
    private String cache_time;

    public Integer getGroup() {
        return group;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

    public List<FootballMatchInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<FootballMatchInfo> datas) {
        this.datas = datas;
    }

    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }
}
