/*
 * Carries an order id; the no-argument constructor leaves id at zero.
 */
package com.lanrinex.zhimai.event;

public class OrderEvent {

    public int id;

    public OrderEvent() {
    }

    public OrderEvent(int id)
    {
        this.id = id;
    }
}
