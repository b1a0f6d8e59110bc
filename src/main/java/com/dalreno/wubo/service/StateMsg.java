/*
 * Only the two-argument constructor sets the fields and there are no setters. The empty
 * constructor leaves both fields 0, which reads as a parking order with state 0.
 */
package com.dalreno.wubo.service;

/**
 * The outcome of an order that a polling service posts on EventBus. type 0 is a parking or
 * reservation order, type 1 a rent order; state 20 is a timeout.
 */
public class StateMsg {

    private int type;
    private int state;

    public StateMsg() {
    }

    public StateMsg(int type, int state) {
        this.type = type;
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }
}
