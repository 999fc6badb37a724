/*
 * Carries the object that a response parser fills in and its caller reads back.
 */
package com.amap.indoor;

public final class ParseContext {
   /**
    * 传递参数，对应要解析的实体类即IndoorEntity类
    */
   public Object payload = null;
}
