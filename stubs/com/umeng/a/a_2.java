/*
 * Stand-in for the analytics SDK's agent under its second short build name; the same calls as com.umeng.a.a.
 */
package com.umeng.a;

public class a_2 extends a {
}
