/*
 * Stand-in for the Tencent MTA analytics class com.tencent.stat.common.User, which no package registry serves.
 * The app only declares a field of this type; the stand-in holds nothing and sends nothing.
 */
package com.tencent.stat.common;

public class User {
}
