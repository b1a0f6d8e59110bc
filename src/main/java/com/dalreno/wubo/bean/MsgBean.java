/*
 * Declares a public class with no fields, methods or state.
 */
package com.dalreno.wubo.bean;

public class MsgBean {
}
