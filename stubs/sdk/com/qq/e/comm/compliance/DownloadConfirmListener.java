// Stand-in for the missing Tencent GDT ads SDK: the download-confirm hook type that SplashAD accepts (never called).
package com.qq.e.comm.compliance;

public interface DownloadConfirmListener {
}
