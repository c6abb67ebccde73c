/*
 * Plain bean whose fields are read and written by name; its only logic is isActive, which turns
 * the status code into a boolean by comparing it with ConstantCopy.CODE_STATUS_ON. There is no
 * status getter, so callers see the state only through isActive.
 */
package com.dralalio.model;

import com.dralalio.constants.ConstantCopy;

/**
 * PIN lock settings of one account, kept as JSON in the account's user data. pin holds the salted
 * MD5 hash, interval the lock timeout in minutes, count the failed attempts, and status is 1
 * while a PIN is set and 0 otherwise.
 */
public class Pincode {

    private String pin;
    private long salt;
    private int interval;
    /**
     * Zero on a fresh bean; setCount replaces the whole value.
     */
    private int count;
    private int status;

    public Pincode() {
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public long getSalt() {
        return salt;
    }

    public void setSalt(long salt) {
        this.salt = salt;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Any status other than CODE_STATUS_ON, including the default 0 of a fresh bean, reads as
     * inactive.
     */
    public boolean isActive() {
        return status == ConstantCopy.CODE_STATUS_ON;
    }
}
