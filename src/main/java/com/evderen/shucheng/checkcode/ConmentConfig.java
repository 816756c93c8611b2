/*
 * Static holder for three int constants shared by code in the checkcode package.
 */
package com.evderen.shucheng.checkcode;

/**
 * 存放常用配置信息
 *
 */
public class ConmentConfig {
    public static final int PTEDE_TIME = 1200; // 停留计数时间
    public static final int POINT_NUM = 100; // 最大验证点数
    public static final int LINE_NUM = 3;


}
