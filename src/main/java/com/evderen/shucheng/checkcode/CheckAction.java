/*
 * Interface for holding a String array through a setter and getter, plus one no-argument void
 * method.
 */
package com.evderen.shucheng.checkcode;

public interface CheckAction {

    void setCheckNum(String[] num);

    String[] getCheckNum();

    void invaliChenkNum();
}
