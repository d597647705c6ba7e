/*
 * Holds two lookup tables, each indexed by a SHARE_MEDIA ordinal, that turn a share platform into
 * a small case number for an int switch. The first numbers QQ, WEIXIN and SINA as 1, 2 and 3. The
 * second numbers WEIXIN, SINA and QQ as 1, 2 and 3.
 */
package app.share2;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @Package app.share2
 * @ClassName ShareMediaSwitchMap
 * @Description Share 媒介切换路由
 */
public final class ShareMediaSwitchMap {

    public static final int[] $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA = new int[SHARE_MEDIA.values().length];
    public static final int[] $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$;

    static {
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.QQ.ordinal()] = 1;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.WEIXIN.ordinal()] = 2;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.SINA.ordinal()] = 3;
        // Any other SHARE_MEDIA value keeps the array default of 0 in both tables, so it matches
        // none of the numbered cases.
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$ = new int[SHARE_MEDIA.values().length];
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$[SHARE_MEDIA.WEIXIN.ordinal()] = 1;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$[SHARE_MEDIA.SINA.ordinal()] = 2;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$[SHARE_MEDIA.QQ.ordinal()] = 3;
    }

}
