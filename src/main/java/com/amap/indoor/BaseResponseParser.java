package com.amap.indoor;

/**
 * Base for response parsers that carries the request url; subclasses assign url, and callers read
 * it only through getUrl, which checks it.
 */
abstract class BaseResponseParser implements ResponseParser {
   protected String url = "";

   public final String getUrl() {
      // A blank or whitespace-only url throws; since url starts empty, it must be assigned first.
      if(url.trim().equals("")) throw new RuntimeException("root request forbidden");
      return this.url;
   }
}
