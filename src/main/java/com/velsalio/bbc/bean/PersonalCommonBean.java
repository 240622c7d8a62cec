package com.velsalio.bbc.bean;

/**
 * One entry of a personal-centre grid: its icon, its title, the count shown on its badge and the
 * id its click reports.
 */
public class PersonalCommonBean {
    private int drawableRes;
    private String title;
    private int num;
    private int clickId;

    public PersonalCommonBean(int drawableRes, String title, int num, int clickId) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.num = num;
        this.clickId = clickId;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getClickId() {
        return clickId;
    }
}
