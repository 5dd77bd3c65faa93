/*
 * Priced item with a name, a count and an integer price.
 */
package com.lanrinex.zhimai.bean;

public class CookPrice {
    public int count;
    public int price;
    public String name;
}
