/*
 * Two lookup tables, indexed by SHARE_MEDIA ordinal, that map the QQ, WEIXIN and SINA platforms to
 * small case numbers, each table in its own order.
 */
package app.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * SHARE_MEDIA 分支映射表
 */
public final class ShareMediaSwitch {
    
    /**
     * Sized to the full enum, so any ordinal is a valid index, and platforms not listed stay 0.
     */
    public static final int[] $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA = new int[SHARE_MEDIA.values().length];
    public static final int[] $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$;
    
    static {
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.QQ.ordinal()] = 1;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.WEIXIN.ordinal()] = 2;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.SINA.ordinal()] = 3;
        // The second table numbers the same three platforms differently: WEIXIN 1, SINA 2, QQ 3.
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$ = new int[SHARE_MEDIA.values().length];
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$[SHARE_MEDIA.WEIXIN.ordinal()] = 1;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$[SHARE_MEDIA.SINA.ordinal()] = 2;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$[SHARE_MEDIA.QQ.ordinal()] = 3;
    }
}
