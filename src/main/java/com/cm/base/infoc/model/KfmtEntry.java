/*
 * Holds one configuration line together with the key taken from it.
 */
package com.cm.base.infoc.model;

/**
 * kfmt.dat 中的一行配置.
 */
public class KfmtEntry {
    public String key;      //冒号前的名称
    public String line;     //整行内容
}
