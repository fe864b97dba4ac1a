/*
 * Stand-in for the DPay SDK's user record: not the real SDK. LoginPage copies a LoginResponse
 * into it.
 */
package com.norvania.dpaysdk.entity;

public class DPayUser {
    public String userName;
    public long id;
    public int balance;
    public int rechargeTotal;
    public int consumeTotal;
    /** Account state, 0 normal. */
    public int ustate;
    public String email;
    /** Email state, 0 not bound. */
    public int estate;
    public int officialBalance;
    public int officialConsumeTotal;
    public int officialRechargeTotal;
}
