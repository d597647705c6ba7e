// Stand-in for the missing Tencent GDT ads SDK: where an ad's landing page would open.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
