package com.velsalio.bbc.bean;

/** Growth details of a person; the personal centre only names the type of its data. */
public class PersonDetailBean {
    public static class PersonDetailBeanData {
    }
}
