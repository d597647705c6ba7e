package app.dialog;

import android.app.Dialog;
import android.content.Context;

public final class BaseDialog2 extends Dialog {

    /**
     * Hands the given Context, whose theme the dialog takes, to the Dialog constructor; this is
     * the only constructor declared.
     */
    protected BaseDialog2(Context context) {
        super(context);
    }

}
